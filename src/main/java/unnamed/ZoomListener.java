/*
 * Receives each zoom frame's scale and focus position, then one onEnd after the last frame.
 */
package unnamed;

public interface ZoomListener {
  void onFrame(float scale, float focusX, float focusY);
  void onEnd();
}
