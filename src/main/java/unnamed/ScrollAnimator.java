/*
 * Animates a PullToRefreshLayout's vertical scroll from startY to targetY over duration
 * milliseconds, as a Runnable reposted on each animation frame. The first run only records the
 * start time. Later runs scale the elapsed time to 0..1000, pass it through the interpolator
 * (linear by default) and scroll the layout. stop ends the animation, clears the layout's
 * animating flag, removes pending posts and notifies the optional end listener.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

final class ScrollAnimator implements Runnable
{

    final PullToRefreshLayout layout;
    private final int startY;
    private final int targetY;
    private final Interpolator interpolator;
    private final long duration;
    private boolean running = true;
    private long startTime = -1;
    /**
     * Stays -1 until the first scroll, so the first run always reposts unless targetY is itself
     * -1.
     */
    private int currentY = -1;
    private AnimationEndListener listener;

    public ScrollAnimator(PullToRefreshLayout layout, int startY, int targetY, long duration,
            AnimationEndListener end, Interpolator interpolator)
    {
        super();

        this.layout = layout;
        this.startY = startY;
        this.targetY = targetY;

        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        } else {
            this.interpolator = interpolator;
        }

        this.duration = duration;
        this.listener = end;
    }

    @Override
    public void run()
    {

        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {
            long oneSecond = 1000;

            // With duration 200 and 100 ms elapsed this gives 500, which is clamped to 0..1000.
            // From 60 to 0 the delta is 60, the linear value is 0.5, the offset is 30 and the
            // scroll goes to 30.
            long normalizedTime = (oneSecond * (System.currentTimeMillis() - startTime)) / duration;
            normalizedTime = Math.max(Math.min(normalizedTime, oneSecond), 0);
            float delta = startY - targetY;
            int offset = Math.round(delta
                    * interpolator.getInterpolation(normalizedTime / (float)(oneSecond)));

            currentY = startY - offset;
            layout.scrollTo(0, currentY);
        }

        // Reposts until the scroll lands on targetY; with the linear interpolator that happens
        // once the elapsed time reaches the duration, because the offset then equals the delta.
        if (running && targetY != currentY) {
            AnimationHelper.postOnAnimation(layout, this);
        } else {
            stop();
        }
    }

    public void stop()
    {
        running = false;
        layout.animating = false;
        layout.removeCallbacks(this);
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
