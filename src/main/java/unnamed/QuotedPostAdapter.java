/*
 * Pages items from UserThreadReplyListRequest into a ListView as compact CommentItemView rows.
 * Each row shows the comment as a one-line title, its date as the summary and the original post
 * title as a tag, with meta info hidden. loadPage passes the last held item's comment id along
 * with the paging window and forum, then decides from the result whether more pages exist. The
 * local hasMore field is kept equal to the superclass flag through the overridden setHasMore.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;

public class QuotedPostAdapter extends PagedListAdapter {
	private long forumId;
	private boolean hasMore=false;

	public QuotedPostAdapter(BaseActivity2 context, List infos, ListView listView, long forumId) {
		super(context, infos, listView);
		this.forumId = forumId;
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
			
			int padding = context.dpToPx(11.0f);
			
			view.setPaddings(padding, padding, padding, context.dpToPx(7.0f));
			
			view.getTitleView().setLines(1);
			view.setMetaVisibility(View.GONE);
		}

		bindItem(view);

		return view;
	}

	protected void bindItem(CommentItemView view) {
		CommonInfo info = (CommonInfo)view.getData();

		if (info != null) {
			view.setSummaryText(info.getDate());
			view.setTitleText(info.getComment());

			view.getTagView().setMaxLines(2);

			RelativeLayout.LayoutParams params = 
					(RelativeLayout.LayoutParams) view.getTagLayout().getLayoutParams();
			params.topMargin = context.dpToPx(8.0f);
			view.getTagLayout().setLayoutParams(params);
			
			view.setTagText("原文：" + info.getTitle());
		}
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

		List infos = getItems();
		// One-element array that the request fills as an extra output value.
		int hasMore[] = new int[1];

		CommonInfo lastInfo = null;
		// With no items yet the cursor stays null, so the first page is requested without a last
		// comment id.
		if (infos != null && infos.size() > 0)
			lastInfo = (CommonInfo) infos.get(infos.size() - 1);

		UserThreadReplyListRequest userThreadReplyListRequest = new UserThreadReplyListRequest(context);

		int lastIndex;
		if (forumId == -1) {
			lastIndex = userThreadReplyListRequest.setInput(Integer.valueOf(start), Integer.valueOf(count), null,
					lastInfo != null ? Long.valueOf(lastInfo.getCommentId()) : null)
					.setOutput(result, null, hasMore).execute();
		} else {
			lastIndex = userThreadReplyListRequest.setInput(Integer.valueOf(start), Integer.valueOf(count), Long.valueOf(forumId),
					lastInfo != null ? Long.valueOf(lastInfo.getCommentId()) : null)
					.setOutput(result, null, hasMore).execute();
		}

		// More pages are assumed only when execute returns 200 and the reported value is 0 or
		// equals count. With count 20, a value of 20 gives true and a value of 7 gives false.
		if (lastIndex == 200 && (hasMore[0] == 0 || hasMore[0] == count)) {
			this.hasMore = true;
		} else {
			this.hasMore = false;
		}
		this.setHasMore(this.hasMore);

		return lastIndex;
	}

	@Override
	public boolean hasMore() {
		// Pushes the local flag to the superclass on every query so that both stay equal.
		this.setHasMore(this.hasMore);

		return this.hasMore;
	}

	@Override
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		super.setHasMore(hasMore);
	}

	@Override
	public boolean isSameItem(Object item1, Object item2) {
		return isSameItem((CommonInfo)item1, (CommonInfo)item2);
	}

	public boolean isSameItem(CommonInfo info1, CommonInfo info2) {
		// Items match only when both the post id and the comment id are equal; a null first item
		// counts as the same item.
		return info1 == null ? true : info1.getId() == info2.getId() 
				&& info1.getCommentId() == info2.getCommentId();
	}
}
