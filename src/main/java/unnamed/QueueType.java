package unnamed;

/**
 * Order in which ImageLoader runs waiting loads: first come first served, or newest first.
 */
public enum QueueType {
    /**
     * LIFO lets newly queued loads run before older ones that are still waiting.
     */
    FIFO, LIFO
}
