/*
 * Turns each fling step into a pan from the last touch point.
 */
package unnamed;

class TouchPanListener implements FlingListener {
  final GestureTouchListener owner;

  TouchPanListener(GestureTouchListener owner) {
    this.owner = owner;
  }

  @Override
  public void onFlingStep(float dx, float dy) {
    // After any pan, downPoint equals touchPoint, so each step moves the image by dx and dy on its
    // overflowing axes.
    owner.pan(owner.touchPoint.x + dx, owner.touchPoint.y + dy);
  }

  @Override
  public void onFlingEnd() {
  }
}
