/*
 * Static two-point geometry for touch handling: the distance, midpoint and angle between the first
 * two pointers of a MotionEvent, or between two given points.
 */
package unnamed;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class GestureMath {
  /**
   * The event must carry at least two pointers, because this reads pointer indexes 0 and 1.
   */
  public static float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
  }

  public static float distance(PointF one, PointF two) {
    float dx = one.x - two.x;
    float dy = one.y - two.y;
    return FloatMath.sqrt(dx * dx + dy * dy);
  }

  public static void midPoint(MotionEvent event, PointF result) {
    midPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), result);
  }

  public static void midPoint(float x0, float y0, float x1, float y1, PointF result) {
    result.x = (x0 + x1) / 2f;
    result.y = (y0 + y1) / 2f;
  }

  public static float angle(PointF p1, PointF p2) {
    return angle(p1.x, p1.y, p2.x, p2.y);
  }

  /**
   * The angle is in radians from atan2, between -π and π; 0 points along +x and positive values
   * turn toward +y.
   */
  public static float angle(float x0, float y0, float x1, float y1) {
    return (float) Math.atan2(y1 - y0, x1 - x0);
  }
}
