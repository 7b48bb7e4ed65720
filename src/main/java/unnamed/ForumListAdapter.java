/*
 * Shows ForumInfo entries in a ListView through PagedListAdapter as ForumItemView rows, using the
 * forum title as the section title. loadPage adds nothing, hasMore always returns false, and
 * clicks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.model.ForumInfo;

import java.util.List;

public class ForumListAdapter extends PagedListAdapter {
	private BaseActivity2 context;
	
	public ForumListAdapter(BaseActivity2 context, List infos, ListView listView) {
		super(context, infos, listView);

		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected int loadPage(List result, int start, int count) {
		return 0;
	}
	
	@Override
	public boolean hasMore() {
		return false;
	}
	
	@Override
	protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
		ForumInfo info = (ForumInfo)getItem(position);
		ForumItemView view;
		
		// A view of any other type is not reused; a new ForumItemView is built instead.
		if (itemView instanceof ForumItemView) {
			view = (ForumItemView)itemView;
			view.setData(info);
		} else {
			view = new ForumItemView(context, info, this);
		}
		
		bindItem(view);
		
		return view;
	}

	private void bindItem(ForumItemView view) {
		ForumInfo info = (ForumInfo)view.getData();
		
		if (info != null) {
			view.setSectionTitle(info.getTitle());
			// The plain title is cleared so that a reused view keeps no earlier title.
			view.setTitle(null);
		}
	}
}
