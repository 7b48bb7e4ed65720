package unnamed;

/**
 * Told by SmoothScrollRunnable once PullToRefreshLayout2 has scrolled to its target.
 */
public interface OnSmoothScrollFinishedListener {

    /**
     * Called after the layout has reached its scroll target.
     */
    void onSmoothScrollFinished();
}
