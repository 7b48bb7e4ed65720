package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification of the downloads under way, kept under one id. The market app, which downloads
 * for this one, shows its own, so nothing in this build posts under the id.
 */
public class DownloadNotifier {
    /**
     * Any id works as long as every post and cancel for this notification uses this same one.
     */
    private static final int DOWNLOADING_ID = 0x1fd0;
    private static DownloadNotifier instance;

    private final NotificationManager notificationManager;

    private DownloadNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the single instance never holds on to an
            // activity.
            instance = new DownloadNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void clearDownloadingNotification() {
        // Cancelling when nothing is posted under the id does nothing.
        notificationManager.cancel(DOWNLOADING_ID);
    }
}
