/*
 * Applies zoom animation frames through scaleTo and ignores any frame whose scale is outside
 * minScale..maxScale. When the animation ends, it unlocks touch and settles the view through
 * endGesture.
 */
package unnamed;

class ZoomFrameListener implements ZoomListener {
  final GestureTouchListener owner;

  ZoomFrameListener(GestureTouchListener gestureTouchListener) {
    owner = gestureTouchListener;
  }

  @Override
  public void onFrame(float newScale, float focusX, float focusY) {
    if (newScale <= owner.maxScale && newScale >= owner.minScale) {
      owner.scaleTo(newScale, focusX, focusY);
    }
  }

  @Override
  public void onEnd() {
    // Cleared before endGesture, which runs even when the last frame was dropped.
    owner.animating = false;
    owner.endGesture();
  }
}
