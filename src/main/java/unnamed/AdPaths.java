package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the ad SDK keeps its files (cached videos).
 */
public class AdPaths {

    /**
     * The ad cache directory; java.io.tmpdir is the app's cache directory on Android until
     * {@link #init(Context)} sets it from the context.
     */
    public static String cacheDir = new File(System.getProperty("java.io.tmpdir", "."), "adlib").getPath();

    /**
     * Creates the directory when missing. The path is adopted even if mkdirs fails.
     */
    public static void init(Context context) {
        File dir = new File(context.getCacheDir(), "adlib");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cacheDir = dir.getPath();
    }
}
