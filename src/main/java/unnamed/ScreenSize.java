package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels as of the last refresh().
 */
public class ScreenSize {
    /**
     * Both 0 until refresh() first runs, and unchanged after that until refresh() runs again.
     */
    public static int width;
    public static int height;

    public static void refresh() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
