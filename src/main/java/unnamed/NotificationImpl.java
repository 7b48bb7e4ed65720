package unnamed;

import android.app.Notification;

/**
 * Turns the fields a NotificationBuilder collected into a platform notification.
 */
interface NotificationImpl {
    /**
     * Returns a platform notification made from the builder's collected fields.
     */
    Notification buildNotification(NotificationBuilder builder);
}
