/*
 * Handles a tap in the right sidebar's forum list: it slides the sidebar, shows the forum's title
 * and loads that forum by id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.model.ForumInfo;

import java.util.List;

class ForumListItemClickListener extends ForumListAdapter {
  
  final CommunityPage host;
  
  ForumListItemClickListener(CommunityPage host, BaseActivity2 context, List<ForumInfo> forumList, ListView listView) {
    super(context, forumList, listView);
    this.host = host;
  }
  
  @Override
  public void onItemClick(AdapterView adapterview, View view, int position, long id) {
    // The item is looked up in host.rightSidebarForums, not in the adapter data, so that list must
    // hold the shown rows in the same order.
    ForumInfo forum = (ForumInfo) host.rightSidebarForums.get(position);
    
    CommunityPage.callSlideSidebar(host, true, true);
    host.titleView.setText(forum.getTitle());
    host.runForumTask(forum.getId());
  }
}
