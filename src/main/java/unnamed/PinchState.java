/*
 * Holds two points with the distance and angle between them. computeDistance and computeAngle
 * derive those from the points, and computeSecondPoint goes the other way, placing secondPoint at
 * that distance along that angle from firstPoint.
 */
package unnamed;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class PinchState {
  public float distance;
  public float angle;
  public final PointF firstPoint    = new PointF();
  public final PointF secondPoint   = new PointF();

  public void computeSecondPoint() {
    // Example: firstPoint (100,100), distance 150 and angle 0 give (250,100). The angle is in
    // radians, as computeAngle produces it.
    secondPoint.x = firstPoint.x + distance * FloatMath.cos(angle);
    secondPoint.y = firstPoint.y + distance * FloatMath.sin(angle);
  }

  public void setFirstPoint(PointF point) {
    firstPoint.x = point.x;
    firstPoint.y = point.y;
  }

  public void setSecondPoint(PointF point) {
    secondPoint.x = point.x;
    secondPoint.y = point.y;
  }

  public void setFromEvent(MotionEvent event) {
    firstPoint.x = event.getX(0);
    firstPoint.y = event.getY(0);
    secondPoint.x = event.getX(1);
    secondPoint.y = event.getY(1);
  }

  public float computeDistance() {
    distance = GestureMath.distance(firstPoint, secondPoint);
    return distance;
  }

  public float computeAngle() {
    angle = GestureMath.angle(firstPoint, secondPoint);
    return angle;
  }
}
