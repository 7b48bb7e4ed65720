/*
 * Feeds each touch on its view to the page's gesture detector, and the detector's return value
 * decides whether the touch counts as consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class GestureForwardingTouchListener implements View.OnTouchListener {
  
  final CommunityPage host;
  
  GestureForwardingTouchListener(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return host.gestureDetector.onTouchEvent(event);
  }
}
