/*
 * Shows ForumInfo entries in a GridView through PagedListAdapter. It reuses ForumGridItemView
 * instances and sets only each item's title; clicks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldevio.model.ForumInfo;

import java.util.List;

public class ForumGridAdapter extends PagedListAdapter {
	private BaseActivity2 context;
	
	public ForumGridAdapter(BaseActivity2 context, List infos, GridView gridView) {
		super(context, infos, gridView);

		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected int loadPage(List result, int start, int count) {
		// Adds nothing to result and returns 0.
		return 0;
	}
	
	@Override
	protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
		ForumInfo info = (ForumInfo)getItem(position);
		ForumGridItemView view;
		
		if (itemView instanceof ForumGridItemView) {
			view = (ForumGridItemView)itemView;
			view.setData(info);
		} else {
			view = new ForumGridItemView(context, info, this);
		}
		
		// New and reused views are both bound from the view's own data, so a null item leaves the
		// previous title in place.
		bindItem(view);
		
		return view;
	}

	private void bindItem(ForumGridItemView view) {
		ForumInfo info = (ForumInfo)view.getData();
		
		if (info != null) {
			view.setTitle(info.getTitle());
		}
	}

}
