package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch on the view it is attached to into the page's shared gesture detector.
 */
class TouchForwardListenerB implements View.OnTouchListener {
  
  final CommunityPage host;
  
  TouchForwardListenerB(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return host.gestureDetector.onTouchEvent(event);
  }
}
