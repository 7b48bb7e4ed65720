/*
 * Turns a NotificationBuilder's fields into its Notification through setLatestEventInfo, adding
 * FLAG_HIGH_PRIORITY when the priority is above PRIORITY_DEFAULT, for example PRIORITY_HIGH.
 */
package unnamed;

import android.app.Notification;

class NotificationBuilderImpl implements NotificationImpl {
    @Override
    public Notification buildNotification(NotificationBuilder builder) {
        final Notification result = builder.notification;
        result.setLatestEventInfo(builder.context, builder.contentTitle, builder.contentText,
                builder.contentIntent);
        if (builder.priority > Notification.PRIORITY_DEFAULT) {
            result.flags |= Notification.FLAG_HIGH_PRIORITY;
        }
        return result;
    }
}
