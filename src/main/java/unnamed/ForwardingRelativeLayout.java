/*
 * Page layout that, when a finger lifts or Back is released, calls toggleRightSidebar with false
 * unless isDoubleClick reports a repeat. In every case RelativeLayout then handles the event as
 * usual.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class ForwardingRelativeLayout extends RelativeLayout {
  
  final CommunityPage host;
  
  ForwardingRelativeLayout(CommunityPage context, Context delegateContext) {
    super(delegateContext);
    host = context;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Each touch event is passed on to the base class. Only ACTION_UP adds the sidebar call before
    // that.
    boolean result = true;
    
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        if (CommunityPage.isDoubleClick()) {
          result = super.onTouchEvent(event);
        } else {
          CommunityPage.toggleRightSidebar(host, false);
          result = super.onTouchEvent(event);
        }
        break;
      default:
        result = super.onTouchEvent(event);
    }
    
    return result;
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    
    // On Back key up, the double-click branch returns at once. Otherwise the toggle runs and the
    // event still reaches the default dispatch below, so Back always gets its normal handling.
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      if (KeyEvent.ACTION_UP == event.getAction()) {
        if (CommunityPage.isDoubleClick()) {
          return super.dispatchKeyEvent(event);
        } else {
          CommunityPage.toggleRightSidebar(host, false);
        }
      }
    }
    
    return super.dispatchKeyEvent(event);
  }
}
