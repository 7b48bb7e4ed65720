/*
 * Callback for a new image position, given as two coordinates.
 */
package unnamed;

public interface PositionListener {
  void onPosition(float left, float top);
}
