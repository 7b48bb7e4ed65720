package unnamed;

import android.app.Notification;

/**
 * Makes a platform notification from the fields a NotificationBuilder collected.
 */
interface NotificationFactory {
    /**
     * Builds the notification from the fields the given builder collected.
     */
    Notification create(NotificationBuilder params);
}
