package unnamed;

/**
 * View shown over a screen's content; back closes it before anything else.
 */
public interface OverlayView {
    /**
     * Called on back; the overlay must close itself.
     */
    void close();
}
