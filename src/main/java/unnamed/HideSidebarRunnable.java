/*
 * Posted by SidebarForumAdapter 300 ms after a forum tap. It reaches the page through the adapter,
 * hides both sidebar panels and empties both sidebar adapters.
 */
package unnamed;

import java.util.List;

class HideSidebarRunnable
  implements Runnable
{
  final SidebarForumAdapter adapter;

  HideSidebarRunnable(SidebarForumAdapter paramSidebarForumAdapter)
  {
    this.adapter = paramSidebarForumAdapter;
  }

  @Override
  public void run()
  {
    this.adapter.page.leftSidebar.setVisibility(8);
    this.adapter.page.leftSidebarAdapter.setData((List)null);
    this.adapter.page.rightSidebar.setVisibility(8);
    this.adapter.page.rightSidebarAdapter.setData((List)null);
  }
}
