package unnamed;

/**
 * A piece of work run through DelegatingRunnable.
 */
interface Delegate {
    /**
     * Takes and returns nothing; any result goes through the implementation's own state.
     */
    void execute();
}
