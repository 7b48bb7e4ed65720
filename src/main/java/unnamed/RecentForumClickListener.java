/*
 * Handles taps in the recent-forums list. The tapped position minus 3 indexes recentForums, so
 * position 3 selects the newest forum. It opens ForumDetailsActivity with the forum's id and
 * title, then saves that forum through ForumDao.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldevio.model.ForumInfo;
import com.aldevio.ui.ForumDetailsActivity;

class RecentForumClickListener
  implements AdapterView.OnItemClickListener
{
  final CommunityPage page;

  RecentForumClickListener(CommunityPage page)
  {
    this.page = page;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View childView, int position, long id)
  {
    ForumInfo forum = (ForumInfo)this.page.recentForums.get(position - 3);
    Intent intent = new Intent(this.page.activity, ForumDetailsActivity.class);
    intent.putExtra("FORUM_ID", forum.getId());
    intent.putExtra("FORUM_TITLE", forum.getTitle());
    this.page.activity.startActivity(intent);
    ForumDao.getInstance(this.page.activity).saveForum(forum);
  }
}
