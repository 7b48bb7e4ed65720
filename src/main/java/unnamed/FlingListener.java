package unnamed;

/**
 * Receives the moves of a fling animation: a step in pixels per frame, then the end.
 */
public interface FlingListener {
  void onFlingStep(float dx, float dy);
  /**
   * Called right after the step that ends the fling.
   */
  void onFlingEnd();
}
