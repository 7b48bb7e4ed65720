/*
 * Feeds every touch on the left sidebar list to the page's gesture detector and returns the
 * detector's result.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener
  implements View.OnTouchListener
{
  final CommunityPage page;

  ListTouchListener(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return this.page.gestureDetector.onTouchEvent(event);
  }
}
