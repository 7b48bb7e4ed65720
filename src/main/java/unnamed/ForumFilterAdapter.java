/*
 * Adapter for the forum filter panel. It shows one of three lists chosen by the listType given to
 * setData: child forums, subject categories or order types. Each item is a String array whose
 * element 0 names its kind and element 1 its label. getView styles each row by list type and
 * highlights the stored position for that list. onItemClick reads the clicked row's tag and sets
 * forumId, subjectId and orderId. When the choice differs from the activity's current value, it
 * queues a forum data fetch for a child forum or a thread reload for a subject or order.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.ForumDetailsActivity;

import java.util.List;

/**
 * 论坛-筛选适配器
 */
public class ForumFilterAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List items;
	/**
	 * Reassigned in getView from the stored position of the current list for each of the three
	 * known list types, so the value set in onItemClick only lasts until the next draw.
	 */
	private int selectedPosition = -1;
	final ForumDetailsActivity activity;

	/**
	 * 当前选择的论坛、主题分类以及排序方式
	 */
	long forumId;
	/**
	 * Like forumId, reset to 0 on every click and then filled from the item or the activity;
	 * ForumReloadTask copies all three into the activity.
	 */
	int subjectId;
	int orderId;

	/**
	 * 标识当前列表的类型
	 */
	private String listType;

	public ForumFilterAdapter(ForumDetailsActivity activity) {
		super();
		this.activity = activity;
		forumId = ForumDetailsActivity.getForumId(activity);
		subjectId = ForumDetailsActivity.getSubjectId(activity);
		orderId = ForumDetailsActivity.getOrderId(activity);
	}

	public static void loadForumData(ForumFilterAdapter adapter) {
		adapter.fetchForumData();
	}

	/**
	 * 设置适配器对应的数据
	 */
	public void setData(List items, String listType) {
		this.items = items;
		this.listType = listType;
		notifyDataSetChanged();
	}

	public List getData() {
		return items;
	}

	/**
	 * 获取适配器节点的数目
	 * 
	 * @return 返回适配器节点数量（0表示空）
	 */
	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * 获取给定位置的指定节点
	 * 
	 * @param position
	 *            节点的位置（从0开始）
	 * @return 对应节点的实体对象
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取节点的ID（暂时没有启用）
	 * 
	 * @param position
	 *            节点的位置（从0开始）
	 * @return 返回节点的ID
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * One stored selection per list type, kept apart so each list keeps its own highlight; getView
	 * copies the matching one into selectedPosition.
	 */
	private int subjectPosition = 0;
	private int orderPosition = 0;
	private int childPosition = 0;

	/**
	 * 获取已经渲染的每个列表条目
	 * 
	 * @param position
	 *            条目位置（从0开始）
	 * @param convertView
	 *            可复用的条目（如果不是RelativeLayout则重新初始化一个条目）
	 * @param parent
	 *            包装容器
	 * @return 返回准备好的节点条目
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		RelativeLayout container;

		// 1:判断是否有可用的转换视图
		if (convertView instanceof RelativeLayout) {
			container = (RelativeLayout) convertView;

			// 2000 is the id given to the text view when a row is first built, so a recycled row
			// can find it again here.
			textView = (TextView) container.findViewById(2000);
		} else {
			container = new RelativeLayout(activity.getApplicationContext());
			container.setBackgroundColor(Color.WHITE);

			textView = new TextView(activity.getApplicationContext());
			textView.setDuplicateParentStateEnabled(true);
			textView.setId(2000);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getLocalizedDimension(R.dimen.text_size_20_pt));
			textView.setGravity(Gravity.CENTER);
			textView.setLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setIncludeFontPadding(false);
		}

		// 2:填充数据
		String[] from = (String[]) items.get(position);
		// The label is element 1; the same array becomes the row's tag, which onItemClick reads
		// back.
		textView.setText(from[1]);

		container.setTag(getItem(position));
		// The text view is removed and re-added with fresh layout params on every bind; for a new
		// row that has no parent yet, the removal does nothing.
		container.removeView(textView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				activity.getLocalizedDimension(R.dimen.operator_item_height));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 2-1:如果是第0个节点判断当前节点个数
		int margin = activity.dpToPx(10.0F);
		int leftOffset = activity.dpToPx(25.0F);
		// Checked at position 0 only: with 8 or more items the grid gets 13 dp of bottom padding,
		// and with fewer it gets none.
		if (0 == position
				&& ForumDetailsActivity.getGridView(activity) != null) {
			if (getCount() >= 8) {
				ForumDetailsActivity.getGridView(activity).setPadding(0, 0, 0,
						activity.dpToPx(13.0F));
			} else {
				ForumDetailsActivity.getGridView(activity).setPadding(0, 0, 0,
						0);
			}
		}

		// 3:根据列表类型以及位置设置相应style
		// 3-1:子版块
		if ("CHILD_FORUM".equals(listType)) {
			// Child forum rows get 25 dp side margins and a 10 dp top margin and keep the
			// background they already have.
			selectedPosition = childPosition;

			// 设置距离顶部的高度
			params.setMargins(leftOffset, margin, leftOffset, 0);
		} else if ("SUBJECT_CATEGORY".equals(listType)) {
			// 3-2:主题分类
			if (0 == position % 2) {
				// Even and odd positions get different backgrounds. With 5 items, 0 uses
				// bg_sel_line_br_t, 2 uses bg_sel_line_br, 4 (one of the last two) uses
				// bg_sel_line_r_t, and 1 and 3 use bg_sel_line_b; an odd position that is also
				// last uses bg_sel_list_item.
				if (0 == position) {
					container.setBackgroundDrawable(activity
							.getLocalizedDrawable(R.drawable.bg_sel_line_br_t));
				} else if (position == getCount() - 2 || position == getCount()
						- 1) {
					container.setBackgroundDrawable(activity
							.getLocalizedDrawable(R.drawable.bg_sel_line_r_t));
				} else {
					container.setBackgroundDrawable(activity
							.getLocalizedDrawable(R.drawable.bg_sel_line_br));
				}
			} else {
				if (position == getCount() - 1) {
					container.setBackgroundDrawable(activity
							.getLocalizedDrawable(R.drawable.bg_sel_list_item));
				} else {
					container.setBackgroundDrawable(activity
							.getLocalizedDrawable(R.drawable.bg_sel_line_b));
				}
			}

			selectedPosition = subjectPosition;
		} else if ("ORDER_TYPE".equals(listType)) {
			// 3-3:排序方式
			if (0 == position % 2) {
				// Order type rows alternate between bg_sel_line_r_m on even positions and
				// bg_sel_list_item on odd ones.
				container.setBackgroundDrawable(activity
						.getLocalizedDrawable(R.drawable.bg_sel_line_r_m));
			} else {
				container.setBackgroundDrawable(activity
						.getLocalizedDrawable(R.drawable.bg_sel_list_item));
			}

			selectedPosition = orderPosition;
		}

		// 3-4:判断是否为选中条目
		if (position == selectedPosition) {
			// Both branches set a colour, so a recycled row that was highlighted before is reset
			// when it is bound to a different position.
			textView.setTextColor(0xFF4883D1);
		} else {
			textView.setTextColor(0xFF1D1D1D);
		}

		container.addView(textView, params);

		return container;
	}

	/**
	 * 用户选择
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 0:隐藏Filter Panel
		activity.hideFilterPanel();

		// The redraw this requests happens later on the UI thread, so getView already sees the
		// position fields updated below.
		notifyDataSetChanged();
		selectedPosition = position;
		// The tag is the array set in getView: element 0 picks the branch, and the id comes from
		// element 3 for child forums and subject categories but from element 2 for order types.
		String[] from = (String[]) view.getTag();

		// All three ids are zeroed first; each branch then fills only what its follow-up task
		// reads, so after a child forum click subjectId and orderId stay 0.
		forumId = 0;
		subjectId = 0;
		orderId = 0;

		try {
			// 1:判断当前选择的类型
			if ("CHILD_FORUM".equals(from[0])) {
				// 1-1:子版块
				childPosition = position;
				// A non-numeric id throws and is swallowed by the empty catch below, so nothing is
				// fetched, although childPosition has already changed.
				forumId = Integer.parseInt(from[3]);

				// Choosing the forum already shown only closes the panel and moves the highlight.
				if (forumId != ForumDetailsActivity.getForumId(activity)
						.longValue()) {
					fetchForumData();
				}

			} else if ("SUBJECT_CATEGORY".equals(from[0])) {
				// 1-2:主题分类
				subjectPosition = position;

				subjectId = Integer.parseInt(from[3]);
				if (subjectId != ForumDetailsActivity.getSubjectId(activity)
						.intValue()) {
					// 获取论坛相关数据
					forumId = ForumDetailsActivity.getForumId(activity);
					orderId = ForumDetailsActivity.getOrderId(activity);

					// 更新界面
					if (0 == position) {
						ForumDetailsActivity.getSubjectTypeView(activity)
								.setText("主题分类");
					} else {
						ForumDetailsActivity.getSubjectTypeView(activity)
								.setText(from[1]);
					}

					if (ForumDetailsActivity.getThreadAdapter(activity) != null) {
						ForumDetailsActivity.getThreadAdapter(activity).setSubjectId(
								Integer.valueOf(subjectId));
					}

					// ForumReloadTask reads forumId, subjectId and orderId when it runs, so all
					// three must be set before this call.
					reloadPosts();
				}
			} else if ("ORDER_TYPE".equals(from[0])) {
				// 1-3:排序方式
				orderPosition = position;

				// Order type items keep their id at element 2, not element 3.
				orderId = Integer.parseInt(from[2]);
				if (orderId != ForumDetailsActivity.getOrderId(activity)
						.intValue()) {
					// 获取论坛相关数据
					forumId = ForumDetailsActivity.getForumId(activity);
					subjectId = ForumDetailsActivity.getSubjectId(activity);

					// 更新界面
					ForumDetailsActivity.getSortTypeView(activity).setText(
							from[1]);

					if (ForumDetailsActivity.getThreadAdapter(activity) != null) {
						ForumDetailsActivity.getThreadAdapter(activity).setOrderId(
								Integer.valueOf(orderId));
					}

					reloadPosts();
				}
			}
		} catch (Exception ex) {
		}
	}

	// *********************************************************************
	// 与服务器交互数据
	// *********************************************************************

	/**
	 * 重新获取论坛帖子
	 */
	private void reloadPosts() {
		// Both queued tasks read this adapter's fields when they run on the queue, not at the
		// moment they are queued.
		TaskQueue.execute(new ForumReloadTask(this));
	}

	/**
	 * 与服务器交互，获取论坛最新数据
	 */
	private void fetchForumData() {
		TaskQueue.execute(new FetchForumDataTask(this));
	}

}
