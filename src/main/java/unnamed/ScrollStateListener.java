package unnamed;

/**
 * Told by LoadCallback when its list stops scrolling or starts a fling.
 */
public interface ScrollStateListener {

    /**
     * The list has stopped scrolling.
     */
    void onIdle();

    void onFling();
}
