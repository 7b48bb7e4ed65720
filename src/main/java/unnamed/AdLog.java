package unnamed;

import android.util.Log;

/**
 * Log output of the ad SDK screens (com.braranix.hoclib.adlib).
 */
public class AdLog {

    /**
     * Everything goes under this one tag; the caller's tag becomes a prefix of the message.
     */
    private static final String TAG = "AdLib";

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }
}
