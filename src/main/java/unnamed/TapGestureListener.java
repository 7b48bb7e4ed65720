/*
 * Forwards taps from the GestureDetector to the touch listener. A double tap always starts the
 * zoom animation and reports the event handled, and a confirmed single tap calls the click
 * listener with the image view.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.aldevio.gestureview.GestureImageView;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
  final GestureTouchListener owner;
  final GestureImageView imageView;

  TapGestureListener(GestureTouchListener gestureTouchListener, GestureImageView nImageView) {
    owner = gestureTouchListener;
    imageView = nImageView;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    owner.startDoubleTapZoom(e);
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    // Ignored while a zoom runs or when no click listener is set, returning false.
    if (!owner.animating && owner.clickListener != null) {
      owner.clickListener.onClick(imageView);
      return true;
    }
    return false;
  }

}
