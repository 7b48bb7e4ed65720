/*
 * Animates a zoom over 200 ms, reporting each frame's scale and position to a ZoomListener. The
 * first frame captures the view's current scale and position and works out the full change, and
 * later frames add the elapsed fraction of it. The frame that reaches the duration reports the
 * exact end values, calls onEnd and returns false. reset must be called before each reuse.
 */
package unnamed;

import android.graphics.PointF;

import com.aldevio.gestureview.GestureImageView;

public class ZoomAnimator implements FrameCallback {
  private boolean first         = true;
  private long    duration      = 200;
  private long    elapsed       = 0;
  private float   startX        = 0;
  private float   startY        = 0;
  private float   targetScale   = 0;
  private float   currentX      = 0;
  private float   currentY      = 0;
  private float   deltaScale    = 0;
  private float   currentScale  = 0;
  private float   deltaX        = 0;
  private float   deltaY        = 0;
  private ZoomListener zoomListener;
  
  @Override
  public boolean onFrame(GestureImageView view, long timePassed) {
    boolean isMoving = false;

    if (first) {
      first           = false;
      currentX        = view.getImageX();
      currentY        = view.getImageY();
      currentScale    = view.getScale();
      // targetScale is a factor: with view scale 1.5 and targetScale 2, the change is 1.5, ending
      // at 3.0.
      deltaScale      = targetScale * currentScale - currentScale;
      
      // Zooming in keeps startX,startY fixed by scaling its vector to the image position. Zooming
      // out, or no change at all, slides the image to the view center instead.
      if (deltaScale > 0) {
        PinchState state = new PinchState();
        state.setFirstPoint(new PointF(startX, startY));
        state.setSecondPoint(new PointF(currentX, currentY));
        state.computeAngle();
        state.distance = state.computeDistance() * targetScale;
        state.computeSecondPoint();
        deltaX = state.secondPoint.x - currentX;
        deltaY = state.secondPoint.y - currentY;
      } else {
        deltaX    = view.getCenterX() - currentX;
        deltaY    = view.getCenterY() - currentY;
      }
    }

    elapsed += timePassed;

    // Example: 50 ms in gives progress 0.25, so each frame value carries a quarter of its change.
    float progress  = (float) elapsed / (float) duration;
    boolean hasCalculatedPosition = (progress < 1f);

    if (hasCalculatedPosition) {
      // A zero-length first frame reports nothing but keeps the animation running.
      if (progress > 0) {
        float newScale  = currentScale + progress * deltaScale;
        float newX      = currentX + progress * deltaX;
        float newY      = currentY + progress * deltaY;

        if (zoomListener != null) {
          zoomListener.onFrame(newScale, newX, newY);
        }
      }

      isMoving = true;
    } else {
      float newScale = currentScale + deltaScale;
      float newX = currentX + deltaX;
      float newY = currentY + deltaY;

      if (zoomListener != null) {
        zoomListener.onFrame(newScale, newX, newY);
        zoomListener.onEnd();
      }
    }

    return isMoving;
  }

  public void reset() {
    first   = true;
    elapsed = 0;
  }
  
  public void setTargetScale(float scale) {
    targetScale = scale;
  }
  
  public void setStartX(float startX) {
    this.startX = startX;
  }
  
  public void setStartY(float startY) {
    this.startY = startY;
  }

  public void setListener(ZoomListener listener) {
    zoomListener = listener;
  }
}
