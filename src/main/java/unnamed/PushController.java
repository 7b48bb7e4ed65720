package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.aldevio.R;

import org.json.JSONObject;

/**
 * The market's notification bar (PushService): start shows, under its key, a notification of the
 * apps waiting to be installed (their ids, comma-separated), whose tap opens the app with the data
 * as extras; stop removes the key's notification. With no ids there is nothing to show.
 */
public class PushController {
    private static PushController instance;

    private final Context context;

    private PushController(Context context) {
        // Only the application context is kept, because the single instance outlives any screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushController getInstance(Context context) {
        if (instance == null) {
            instance = new PushController(context);
        }
        return instance;
    }

    public void start(String key, int level, String pids, JSONObject data, boolean notify) {
        if (notify && !StringUtils.isEmpty(pids)) {
            // The count in the text is the number of comma-separated ids: "3,7,9" gives 3, and
            // split drops trailing empty parts.
            String text = context.getString(R.string.push_apps_to_install, pids.split(",").length);
            NotificationHelper.getInstance(context).showNotification(notificationId(key),
                    R.drawable.ic_launcher_small, text, null, data);
        }
    }

    public void stop(String key, int level) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(notificationId(key));
    }

    private static int notificationId(String key) {
        // The same key always gives the same id, so stop removes what start showed.
        return key.hashCode();
    }
}
