package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Runs a horizontal scroll animation on a view, a step about every 16 ms, and hands each step to
 * onScrollStep; the last step has finished set.
 */
public abstract class ScrollController implements Runnable {
    /**
     * Length of every scroll in milliseconds.
     */
    private static final long DURATION = 250;

    private final View view;
    private final Interpolator interpolator = new DecelerateInterpolator();
    private long startTime;
    private int startX;
    private int endX;
    private boolean running = false;

    public ScrollController(View view) {
        this.view = view;
    }

    /**
     * @param elapsed  milliseconds since the scroll started
     * @param finished true for the last step, which is at the end position
     */
    public abstract void onScrollStep(long elapsed, int startX, int currentX, int startY, int currentY, boolean finished);

    public void startScroll(int fromX, int toX) {
        startX = fromX;
        endX = toX;
        // A call while running retargets the scroll and restarts its clock without posting a
        // second runnable.
        startTime = System.currentTimeMillis();
        if (!running) {
            running = true;
            view.post(this);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stops where the scroll is, without a last step.
     */
    public void stop() {
        running = false;
        view.removeCallbacks(this);
    }

    /**
     * Ends the scroll at once: the last step is at the end position.
     */
    public void abort() {
        if (running) {
            stop();
            // Jumps to endX with finished true even if fewer than DURATION ms have passed.
            onScrollStep(System.currentTimeMillis() - startTime, startX, endX, 0, 0, true);
        }
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // E.g. at 125 ms the interpolator gets 0.5 and returns 0.75, so a scroll from 0 to 100 is
        // at 75.
        boolean finished = elapsed >= DURATION;
        int currentX = finished ? endX
                : startX + Math.round((endX - startX) * interpolator.getInterpolation((float) elapsed / DURATION));
        if (finished) {
            // Cleared before onScrollStep so the callback may start a new scroll.
            running = false;
        } else {
            // Posted before onScrollStep, so a stop() inside the callback removes the pending
            // step.
            view.postDelayed(this, 16);
        }
        onScrollStep(elapsed, startX, currentX, 0, 0, finished);
    }
}
