package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Root of the left sidebar window. Taps on the uncovered strip and the back key close the panels.
 */
class SidebarLayout extends RelativeLayout
{
  final CommunityPage page;

  SidebarLayout(CommunityPage page, Context context)
  {
    super(context);
    this.page = page;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    // Repeats within 300 ms are ignored. If the right panel is visible, both panels close;
    // otherwise only the left one closes, fading its backdrop.
    case MotionEvent.ACTION_UP:
      if (CommunityPage.isDoubleClick())
        return super.onTouchEvent(event);
      if (this.page.rightSidebar.getVisibility() == View.VISIBLE)
      {
        this.page.closeSidebars();
        break;
      }
      CommunityPage.callSlideSidebar(this.page, false, false);
      break;
    default:
      break;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // The back key acts on ACTION_UP. The left sidebar closes over the right one when the right
    // panel is visible.
    if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP)
    {
      if (CommunityPage.isDoubleClick())
        return super.dispatchKeyEvent(event);
      if (this.page.rightSidebar.getVisibility() == View.VISIBLE)
        CommunityPage.callSlideSidebar(this.page, false, true);
      else
        CommunityPage.callSlideSidebar(this.page, false, false);
    }
    return super.dispatchKeyEvent(event);
  }
}
