package unnamed;

/**
 * Told about the gestures on a GestureImageView: the touch-down point, the new scale and the new
 * image position, all in view pixels.
 */
public interface GestureMoveListener {
  /**
   * Gets the touch-down point, not a distance moved.
   */
  void onScroll(float x, float y);
  void onScale(float scale);
  void onMove(float x, float y);
}
