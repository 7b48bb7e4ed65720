package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Builds a notification with Notification.Builder from the fields of a base notification (icon,
 * time, ticker, sound, flags, delete intent) and the builder's content.
 */
class NotificationHelper2 {

    @SuppressWarnings("deprecation")
    static Notification createNotification(Context context, Notification base, CharSequence title,
            CharSequence text, CharSequence subText, RemoteViews contentView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
            int progressMax, int progress, boolean indeterminate) {
        // The deprecated builder without a channel id is used, so no channel is set here.
        Notification.Builder builder = new Notification.Builder(context)
                .setWhen(base.when)
                .setSmallIcon(base.icon, base.iconLevel)
                .setContent(contentView)
                .setTicker(base.tickerText)
                .setSound(base.sound, base.audioStreamType)
                .setVibrate(base.vibrate)
                .setLights(base.ledARGB, base.ledOnMS, base.ledOffMS)
                .setOngoing((base.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((base.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((base.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(base.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setContentInfo(null)
                .setContentIntent(contentIntent)
                .setDeleteIntent(base.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (base.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setProgress(progressMax, progress, indeterminate);
        return builder.build();
    }
}
