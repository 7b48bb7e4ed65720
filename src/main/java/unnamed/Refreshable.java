package unnamed;

/**
 * Something a screen refreshes when it comes back to the front, e.g. a list whose read marks may
 * have changed.
 */
public interface Refreshable {
    /**
     * This may run each time the screen returns, so repeated calls must be harmless.
     */
    void refresh();
}
