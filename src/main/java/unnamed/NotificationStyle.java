package unnamed;

/**
 * A rich notification layout a NotificationBuilder may carry.
 */
abstract class NotificationStyle {
}
