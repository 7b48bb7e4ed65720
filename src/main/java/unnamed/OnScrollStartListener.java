package unnamed;

/**
 * Told when a list starts to scroll.
 */
public interface OnScrollStartListener {
    /**
     * Called once when the list begins to scroll.
     */
    void onScrollStart();
}
