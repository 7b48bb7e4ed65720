package unnamed;

import android.os.SystemClock;

/**
 * Tells repeated taps apart: a tap within the given time of the previous one is a fast click.
 */
public class ClickGuard {

    private static long lastClickTime;

    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // The time is stored even on a fast click, so steady tapping under the interval keeps
        // counting as fast.
        boolean fast = now - lastClickTime < intervalMillis;
        lastClickTime = now;
        return fast;
    }
}
