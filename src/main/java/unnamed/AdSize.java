package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The image size, in pixels, accepted for a full-screen portrait ad: the screen's shorter side by
 * its longer side.
 */
public class AdSize {

    /**
     * Read once when the class loads, so later screen changes are not followed. A 1920x1080
     * landscape screen still gives width 1080 and height 1920.
     */
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    public static final int width = Math.min(METRICS.widthPixels, METRICS.heightPixels);

    public static final int height = Math.max(METRICS.widthPixels, METRICS.heightPixels);
}
