package unnamed;

import com.aldevio.gestureview.GestureImageView;

/**
 * Moves the image linearly from the view's position on the first frame to (targetX, targetY) over
 * 100 ms.
 */
public class MoveAnimator implements FrameCallback {
  /**
   * One instance moves the image once; first and elapsed are never reset.
   */
  private boolean   first           = true;
  private long      duration        = 100;
  private long      elapsed         = 0;
  private float     startX          = 0;
  private float     startY          = 0;
  private float     targetX         = 0;
  private float     targetY         = 0;
  private PositionListener positionListener;

  @Override
  public boolean onFrame(GestureImageView view, long timeElapsed) {
    boolean isBusy    = false;
    float nextOffsetX = 0;
    float nextOffsetY = 0;
    // Time adds up across frames, including the first one.
    elapsed += timeElapsed;

    if (first) {
      first       = false;
      // The start is taken from the view, so a move begins wherever the image stands on its first
      // frame.
      startX = view.getImageX();
      startY = view.getImageY();
    }

    // For example, 50ms elapsed out of 100 gives progress 0.5, which is halfway.
    float progress = (float) elapsed / (float) duration;
    boolean hasCalculatedPosition = elapsed < duration;

    if (hasCalculatedPosition) {
      // Example: a start of 0 and a target of 200 at progress 0.5 give 100.
      nextOffsetX = startX + (targetX - startX) * progress;
      nextOffsetY = startY + (targetY - startY) * progress;
      
      if (positionListener != null) {
        positionListener.onPosition(nextOffsetX, nextOffsetY);
      }
      
      isBusy = true;
    } else {
      // Once the duration has passed, the exact target is reported instead of an interpolated
      // point that could overshoot.
      if (positionListener != null) {
        positionListener.onPosition(targetX, targetY);
      }
    }
    // False ends the animation; it is returned on the first frame at or past 100 ms.
    return isBusy;
  }

  public void setPositionListener(PositionListener listener) {
    positionListener = listener;
  }

  public void setTarget(float x, float y) {
    targetX = x;
    targetY = y;
  }
}
