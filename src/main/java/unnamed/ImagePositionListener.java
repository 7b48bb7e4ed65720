/*
 * Relays MoveAnimator position updates to the image view, setting the new position and redrawing
 * on every callback.
 */
package unnamed;

import com.aldevio.gestureview.GestureImageView;

class ImagePositionListener implements PositionListener {

  final GestureTouchListener owner;
  final GestureImageView imageView;

  ImagePositionListener(GestureTouchListener gestureTouchListener, GestureImageView imageView) {
    this.owner = gestureTouchListener;
    this.imageView = imageView;
  }

  @Override
  public void onPosition(float xOffset, float yOffset) {
    imageView.setPosition(xOffset, yOffset);
    imageView.redraw();
  }
}
