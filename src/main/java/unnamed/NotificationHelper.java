package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import org.json.JSONObject;

/**
 * Holds the notification implementation for this platform.
 */
public class NotificationHelper {
    /**
     * Shared by all callers and picked once when the class loads.
     */
    static final NotificationImpl impl = new NotificationBuilderImpl2();

    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        // The singleton holds the application context so it outlives any activity.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    static Notification build(Context context, Notification notification, CharSequence contentTitle,
            CharSequence contentText, CharSequence subText, RemoteViews contentView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon) {
        // Zeros and false mean no progress bar is shown.
        return NotificationHelper2.createNotification(context, notification, contentTitle, contentText, subText,
                contentView, number, contentIntent, fullScreenIntent, largeIcon, 0, 0, false);
    }

    /**
     * Shows the views under the id; a tap opens the screen the data names.
     */
    public void showNotification(int id, int icon, CharSequence text, RemoteViews views, JSONObject data) {
        Notification notification = newBuilder(id, icon, text, data).setContent(views).build();
        notificationManager.notify(id, notification);
    }

    /**
     * Shows the text with the picture as large icon, and the views when the notification is
     * expanded; a tap opens the screen the data names.
     */
    public void showBigPictureNotification(int id, int icon, CharSequence text, RemoteViews views, Bitmap picture,
            JSONObject data) {
        Notification notification = newBuilder(id, icon, text, data).setLargeIcon(picture).build();
        if (Build.VERSION.SDK_INT >= 16) {
            // bigContentView exists from API 16 on; older systems show only the collapsed
            // notification.
            notification.bigContentView = views;
        }
        notificationManager.notify(id, notification);
    }

    private NotificationBuilder newBuilder(int id, int icon, CharSequence text, JSONObject data) {
        // An app without a launch intent still gets a PendingIntent, from an empty Intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        if (data != null) {
            // The splash then only forwards to the screen that the data's link (URI) names, one of
            // the app's own links such as aldevio://openme.
            intent.putExtra("EXTRA_SWITCH_ONLY", true);
            // A missing URI yields an empty link, because optString gives "".
            intent.putExtra("EXTRA_SWITCH_INTENT", new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("URI"))));
        }
        // The request code is the notification id, so each id keeps its own extras.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is shown again. Recent Android
        // versions require FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationBuilder(context)
                .setSmallIcon(icon)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
    }
}
