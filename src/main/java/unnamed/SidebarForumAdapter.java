/*
 * Adapter for the left sidebar's forum list. After the parent adapter handles an item tap, it
 * waits 300 ms, then hides both panels and clears their lists through HideSidebarRunnable.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

class SidebarForumAdapter extends ForumItemAdapter
{
  final CommunityPage page;

  SidebarForumAdapter(CommunityPage page, BaseActivity2 activity, List forums, ListView sidebarList)
  {
    super(activity, forums, sidebarList);
    this.page = page;
  }

  @Override
  public void onItemClick(AdapterView parent,final  View childView, final int position,final long id)
  {
      super.onItemClick(parent, childView, position, id);
      this.page.postDelayed(new HideSidebarRunnable(this), 300L);
  }
}
