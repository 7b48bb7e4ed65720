package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the left sidebar window. Taps on the uncovered strip and the back key close the panels.
 */
class SidebarLayout extends RelativeLayout
{
  final CommunityPage page;

  SidebarLayout(CommunityPage paramCommunityPage, Context paramContext)
  {
    super(paramContext);
    this.page = paramCommunityPage;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    // Action 1 is ACTION_UP. Repeats within 300 ms are ignored. If the right panel is visible,
    // both panels close; otherwise only the left one closes, fading its backdrop.
    case 1:
      if (CommunityPage.isDoubleClick())
        return super.onTouchEvent(event);
      if (this.page.rightSidebar.getVisibility() == 0)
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
    // Key code 4 is KEYCODE_BACK, acted on at ACTION_UP. The left sidebar closes over the right one
    // when the right panel is visible.
    if (4 == event.getKeyCode() && event.getAction() == 1)
    {
      if (CommunityPage.isDoubleClick())
        return super.dispatchKeyEvent(event);
      if (this.page.rightSidebar.getVisibility() == 0)
        CommunityPage.callSlideSidebar(this.page, false, true);
      else
        CommunityPage.callSlideSidebar(this.page, false, false);
    }
    return super.dispatchKeyEvent(event);
  }
}
