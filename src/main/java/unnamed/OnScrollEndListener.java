package unnamed;

/**
 * Told when a list starts to scroll.
 */
public interface OnScrollEndListener {
    void onScrollStart();
}
