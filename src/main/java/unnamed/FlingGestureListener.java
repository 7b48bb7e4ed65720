package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Remembers the velocity of the last fling, in pixels per second.
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
  private float velocityX;
  private float velocityY;

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    // Returning true consumes the fling. The values stay until the next fling overwrites them.
    return true;
  }

  public float getVelocityX() {
    return velocityX;
  }

  public float getVelocityY() {
    return velocityY;
  }
}
