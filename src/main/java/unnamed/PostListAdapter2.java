/*
 * Pages posts from UserThreadListRequest into a ListView as CommentItemView rows showing title,
 * date and comment count. A click opens PostDetailsActivity with the clicked post. Requests are
 * filtered by forum unless forumId is -1, and rows are matched by post id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;

public class PostListAdapter2 extends PagedListAdapter {
	private long forumId;

	public PostListAdapter2(BaseActivity2 context, List infos, ListView listView, long forumId) {
		super(context, infos, listView);
		this.forumId = forumId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommonInfo info = (CommonInfo)getItem(position);

		Intent intent = new Intent(context, PostDetailsActivity.class);

		intent.putExtra("POST_INFO", info);

		context.startActivity(intent);
	}

	@Override
	protected int loadPage(List result, int start, int count) {
		UserThreadListRequest userThreadListRequest = new UserThreadListRequest(context);
		// A forumId of -1 builds the request without a forum id; any other value is passed as the
		// third input.
		if (forumId == -1) {
			// Returns the request's execute result directly to PagedListAdapter.
			return userThreadListRequest.setInput(Integer.valueOf(start), Integer.valueOf(count)).setOutput(result).execute();
		} else {
			return userThreadListRequest.setInput(Integer.valueOf(start), Integer.valueOf(count), Long.valueOf(forumId)).setOutput(result).execute();
		}
	}

	@Override
	protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
		CommonInfo info = (CommonInfo)getItem(position);
		CommentItemView view;
		
		// clear icon and image if any
		info.setIdentifyIcon(null);
		info.setImageUrl((String) null);
		
		if (itemView instanceof CommentItemView) {
			view = (CommentItemView)itemView;
			view.setInfo(info);
		} else {
			view = new CommentItemView(context, info, this);
			
			// Paddings are set only when a view is created; reused views keep the ones they
			// already have.
			int horizontalPadding = context.dpToPx(11.0f);
			int topBottomPadding = context.dpToPx(9.0f);
			
			view.setPaddings(horizontalPadding, topBottomPadding, horizontalPadding, topBottomPadding);
			view.getMetaLayout().setPadding(0, topBottomPadding, 0, 0);
		}
		
		bindItem(view, position);
		
		return view;
	}
	
	protected void bindItem(CommentItemView view, int position) {
		CommonInfo info = (CommonInfo)view.getData();
		
		if (info != null) {
			view.setTitleText(info.getTitle());
			view.setTimeText(info.getDate());
			// The count becomes text by string concatenation; for example, 12 becomes "12".
			view.setCommentCountText("" + info.getCommentCount());
		}
	}

	@Override
	public boolean isSameItem(Object item1, Object item2) {
		return isSameItem((CommonInfo)item1, (CommonInfo)item2);
	}

	public boolean isSameItem(CommonInfo info1, CommonInfo info2) {
		// A null first item counts as the same item; otherwise two items match when their ids are
		// equal.
		return info1 == null ? true : info1.getId() == info2.getId();
	}
}
