package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch on the view it is attached to into the page's shared gesture detector.
 */
class TouchForwardListenerD implements View.OnTouchListener {
  
  final CommunityPage host;
  
  TouchForwardListenerD(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return host.gestureDetector.onTouchEvent(event);
  }
}
