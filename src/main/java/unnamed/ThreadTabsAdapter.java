package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs over a user's posts: the threads the user started and the replies the user wrote, each
 * a paged list. A tab is chosen by tapping its title; swiping between the lists is allowed only
 * when the view is made scrollable.
 */
public class ThreadTabsAdapter extends LinearLayout implements View.OnClickListener, OnPageChangeListener {
	private BaseActivity2 activity;
	private TextView[] tabs;
	private PagerView pager;
	private PostListAdapter2 threadAdapter;
	private QuotedPostAdapter replyAdapter;

	public ThreadTabsAdapter(BaseActivity2 activity, boolean scrollable, long userId) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		LinearLayout tabBar = new LinearLayout(activity);
		tabBar.setOrientation(HORIZONTAL);
		// Each tab's tag is its page index, read back in onClick. The tab order must match the
		// order of the pages added below.
		tabs = new TextView[] { createTab(R.string.thread_tab_subject, 0), createTab(R.string.thread_tab_reply, 1) };
		for (TextView tab : tabs) {
			// Width 0 with weight 1 splits the bar evenly between the two tabs.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The bar is a fixed 44dp high.
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, activity.dpToPx(44f)));

		ListView threadList = createList();
		// Both lists start empty and are filled page by page by their adapters.
		threadAdapter = new PostListAdapter2(activity, new ArrayList(), threadList, userId);
		threadList.setAdapter(threadAdapter);
		ListView replyList = createList();
		replyAdapter = new QuotedPostAdapter(activity, new ArrayList(), replyList, userId);
		replyList.setAdapter(replyAdapter);
		List pages = new ArrayList();
		pages.add(threadList);
		pages.add(replyList);
		pager = new PagerView(activity);
		// Not infinite: with two pages there is no wrap-around.
		pager.setInfinite(false);
		pager.setScrollable(scrollable);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new RegisterPagerAdapter(activity, pages));
		// Height 0 with weight 1 gives the pager all the height below the bar.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Colours the first tab before any page change is reported.
		onPageChanged(0);
	}

	private TextView createTab(int titleRes, int index) {
		TextView tab = new TextView(activity);
		tab.setText(titleRes);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(16);
		tab.setBackgroundResource(R.drawable.account_bg_item);
		tab.setTag(Integer.valueOf(index));
		tab.setOnClickListener(this);
		return tab;
	}

	private ListView createList() {
		ListView list = new ListView(activity);
		// A cache colour of 0 (transparent) keeps the list's background visible while scrolling.
		list.setCacheColorHint(0);
		list.setDivider(activity.getLocalizedDrawable(R.color.line_color));
		list.setDividerHeight(1);
		return list;
	}

	/**
	 * Loads both lists again from their first page.
	 */
	public void refresh() {
		threadAdapter.setHasMore(true);
		threadAdapter.setData(null);
		replyAdapter.setHasMore(true);
		replyAdapter.setData(null);
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		// When scrolling is off, tapping a tab is the only way to switch lists.
		pager.setCurrentItem(index, true);
	}

	@Override
	public void onPageChanged(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab uses the theme colour. The others use a fixed grey that does not
			// follow the theme.
			tabs[i].setTextColor(i == position ? activity.getLocalizedColor(R.color.uc_title) : 0xff858585);
		}
	}

	@Override
	public void onPageSelected(int position, boolean dragging) {
	}
}
