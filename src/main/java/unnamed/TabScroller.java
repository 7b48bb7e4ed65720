package unnamed;

import android.view.View;

/**
 * Animates a value from one offset to another on a view's message queue (ScrollController) and
 * reports each step with the change since the step before.
 */
public abstract class TabScroller extends ScrollController {
    private int from;
    private int to;
    private int last;

    public TabScroller(View view) {
        super(view);
    }

    /**
     * @param delta change of the value since the previous step
     * @param current value at this step; equals to on the last step
     */
    public abstract void onScroll(long timeDelta, int delta, int current, int from, int to, boolean isFinished);

    public void start(int from, int to) {
        this.from = from;
        this.to = to;
        // last starts at from, so the first delta is measured from the start value.
        this.last = from;
        startScroll(from, to);
    }

    public void cancel() {
        stop();
    }

    @Override
    public void onScrollStep(long elapsed, int startX, int currentX, int startY, int currentY, boolean finished) {
        // Only the x offset drives the value. From 0 to 100, steps at 30 and then 70 give deltas
        // 30 and 40.
        int delta = currentX - last;
        last = currentX;
        onScroll(elapsed, delta, currentX, from, to, finished);
    }
}
