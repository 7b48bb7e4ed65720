/*
 * Extends the grid adapter and routes each cell's tap by the item's type. Type 1 opens the right
 * sidebar with the item's title and runs the recent task for its id. Type 2 slides the left
 * sidebar, puts the title in the main title view and loads that forum. Any other type does
 * nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldevio.model.ForumInfo;

import java.util.List;

class ForumGridItemClickListener extends ForumGridAdapter {
  
  final CommunityPage host;
  
  ForumGridItemClickListener(CommunityPage host, BaseActivity2 context, List<ForumInfo> data, GridView gridView) {
    super(context, data, gridView);
    this.host = host;
  }
  
  @Override
  public void onItemClick(AdapterView adapterview, View view, int position, long id) {
    // Reads from the adapter's own dataList, so position matches the cell the grid shows.
    ForumInfo data = (ForumInfo)dataList.get(position);
    int type = data.getType();
    
    if (type == 1) {
      CommunityPage.toggleRightSidebar(host, true);
        
      String tagName = data.getTitle();
      
      host.rightSidebarTitle.setText(tagName);
      
      host.runRecentTask(data.getId());
    } else if (type == 2) {
      CommunityPage.callSlideSidebar(host, true, false);
      
      String forumName = data.getTitle();
      host.titleView.setText(forumName);
      
      host.runForumTask(data.getId());
    }
  }
}
