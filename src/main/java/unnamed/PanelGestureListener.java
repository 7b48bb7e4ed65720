/*
 * Reacts only to a mostly horizontal fling. It calls callSlideSidebar when the left sidebar is
 * visible and toggleRightSidebar with false otherwise. Every other callback returns false or does
 * nothing.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class PanelGestureListener implements GestureDetector.OnGestureListener {
  
  final CommunityPage host;
  
  PanelGestureListener(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public boolean onDown(MotionEvent event) {
    return false;
  }
  
  @Override
  public void onShowPress(MotionEvent e) {
    
  }
  
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    return false;
  }
  
  @Override
  public void onLongPress(MotionEvent e) {
    
  }
  
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    boolean consume = false;
    
    float screenDistance = Math.abs(e1.getY() - e2.getY());
    float distance = Math.abs(e2.getX() - e1.getX());
    // The thresholds are in pixels: under 80 vertically and over 100 horizontally, in either
    // direction. A fling from (10,200) to (150,230) gives dy 30 and dx 140, so it is consumed; one
    // to (60,210) gives dx 50 and is ignored.
    if ((screenDistance < 80) && (distance > 100)) {
      consume = true;
      if (host.leftSidebar.getVisibility() == RelativeLayout.VISIBLE) {
        CommunityPage.callSlideSidebar(host, false, true);
      } else {
        CommunityPage.toggleRightSidebar(host, false);
      }
    }
    
    return consume;
  }
}
