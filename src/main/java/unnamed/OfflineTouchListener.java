/*
 * Feeds touches on the left panel's offline view to the page's gesture detector and returns its
 * result.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class OfflineTouchListener
  implements View.OnTouchListener
{
  final CommunityPage page;

  OfflineTouchListener(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return this.page.gestureDetector.onTouchEvent(event);
  }
}
