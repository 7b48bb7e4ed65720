package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * Set-up and small helpers of the ad SDK screens.
 */
public class AdSdkInit {

    /**
     * Reads the device facts and the cache directory from the context.
     */
    public static void init(Context context) {
        // Uses the application context when there is one, else the context given.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AdDeviceInfo.init(app);
        AdPaths.init(app);
    }

    /**
     * Toasts need a thread with a looper, normally the main thread.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return the track URLs joined with commas, "" for none
     */
    public static String joinTracks(List<String> tracks) {
        // ["a", "b"] gives "a,b"; a null or empty list gives "", and a null entry is appended as
        // "null".
        StringBuilder builder = new StringBuilder();
        if (tracks != null) {
            for (String track : tracks) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(track);
            }
        }
        return builder.toString();
    }
}
