/*
 * Builds a notification by passing every field of the builder, in a fixed order, to
 * NotificationHelper2.createNotification and returning its result.
 */
package unnamed;

import android.app.Notification;

class NotificationBuilderImpl2 implements NotificationImpl {
    @Override
    public Notification buildNotification(NotificationBuilder builder) {
        return NotificationHelper2.createNotification(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.subText, builder.contentView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate);
    }
}
