package unnamed;

/**
 * Holds the notification implementation for this platform.
 */
class NotificationHelper {
    static final NotificationImpl impl = new NotificationBuilderImpl2();
}
