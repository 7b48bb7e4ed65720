package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.model.ForumInfo;
import com.aldevio.ui.ForumDetailsActivity;

import java.util.List;

/**
 * Forum rows with icon, name and thread and post counts, for a list the caller fills through
 * setData. A tap opens the forum and records the visit.
 */
public class ForumItemAdapter extends PagedListAdapter {

    public ForumItemAdapter(BaseActivity2 context, List forums, ListView listView) {
        super(context, forums, listView);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks count header rows, and the offset turns the list position into a data index.
        ForumInfo forum = (ForumInfo) getItem(position - getHeaderCount());
        // A position with no forum does nothing.
        if (forum == null) {
            return;
        }
        Intent intent = new Intent(context, ForumDetailsActivity.class);
        intent.putExtra("FORUM_ID", forum.getId());
        intent.putExtra("FORUM_TITLE", forum.getTitle());
        context.startActivity(intent);
        ForumDao.getInstance(context).saveForum(forum);
    }

    @Override
    protected int loadPage(List result, int start, int count) {
        // The forums come whole from the caller; there is no next page.
        return 0;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
        ForumInfo info = (ForumInfo) getItem(position);
        ForumItemView view;
        // A recycled ForumItemView is refilled; any other kind is replaced by a new view.
        if (itemView instanceof ForumItemView) {
            view = (ForumItemView) itemView;
            view.setData(info);
        } else {
            view = new ForumItemView(context, info, this);
        }
        // This list shows no section title.
        view.setSectionTitle(null);
        view.setTitle(info.getTitle());
        view.setSubjectNum(info.getSubNum());
        view.setPostNum(info.getPostNum());
        return view;
    }
}
