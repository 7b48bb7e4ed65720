/*
 * Passes touches on the left panel's white content area to the page's gesture detector and returns
 * its result.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class SidebarTouchListener
  implements View.OnTouchListener
{
  final CommunityPage page;

  SidebarTouchListener(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return this.page.gestureDetector.onTouchEvent(event);
  }
}
