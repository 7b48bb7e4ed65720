package unnamed;

/**
 * Told when a list is pulled past its top or, with isBottom true, past its bottom.
 */
public interface OnOverScrollListener {
    /**
     * isBottom is false for the top edge, true for the bottom.
     */
    void onOverScroll(boolean isBottom);
}
