package unnamed;

import com.aldevio.gestureview.GestureImageView;

/**
 * Slows a fling down: each frame moves by velocity times the frame time, then the velocity decays
 * by 5%. It stops once either velocity falls to 10 px/s or below.
 */
public class FlingAnimator implements FrameCallback {
  private float velocityX;
  private float velocityY;
  private float factor    = 0.95f;
  private float threshold = 10;
  private FlingListener flingListener;

  @Override
  public boolean onFrame(GestureImageView view, long timePassed) {
    // Example: at 1000 px/s, a 16 ms frame moves 16 px, then the velocity drops to 950.
    float seconds = (float) timePassed / 1000.0f;
    float dx = velocityX * seconds;
    float dy = velocityY * seconds;

    velocityX *= factor;
    velocityY *= factor;

    // Both axes must stay above the threshold. A zero velocity on one axis ends the fling after
    // one step.
    boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

    if (flingListener != null) {
      flingListener.onFlingStep(dx, dy);

      // The final step is delivered before onFlingEnd.
      if (!active) {
        flingListener.onFlingEnd();
      }
    }

    return active;
  }

  public void setVelocityX(float velocityX) {
    this.velocityX = velocityX;
  }

  public void setVelocityY(float velocityY) {
    this.velocityY = velocityY;
  }

  public void setFlingListener(FlingListener listener) {
    flingListener = listener;
  }
}
