package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.ActionBarActivity;

/**
 * A screen part made of pages, shown in its content view: a title bar (createActionBar, may be
 * null), a tab bar with one tab per page title, and below them the selected page, built by
 * createPageView the first time it is shown (the first page when the content view is first
 * attached to a window). The group counts as showing while its content view is attached to a
 * window: onGroupShow and onGroupHide mark the two ends. The group is not a View itself, so that
 * subclasses may be activity result listeners.
 */
public abstract class PageGroup implements ActionListener, View.OnAttachStateChangeListener {
    protected final ActionBarActivity activity;
    private final LinearLayout contentView;
    protected ActionBarView titleBar;
    private final LinearLayout tabBar;
    private final FrameLayout pageFrame;
    private View[] pages;
    /**
     * -1 until a page is shown. selectPage skips the index already current, so this lets the first
     * selectPage(0) through.
     */
    private int currentPage = -1;
    private boolean showing;

    public PageGroup(ActionBarActivity activity, boolean pausable) {
        this.activity = activity;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Attach and detach of the content view drive the first page and the showing flag.
        contentView.addOnAttachStateChangeListener(this);
        // Called from this constructor, before subclass fields are set, so createActionBar,
        // getPageCount and getPageTitle must not rely on them.
        titleBar = createActionBar();
        if (titleBar != null) {
            titleBar.setListener(this);
            contentView.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    activity.loadDimensionPixelSize(R.dimen.action_bar_height)));
        }
        tabBar = new LinearLayout(activity);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        contentView.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(40f)));
        pageFrame = new FrameLayout(activity);
        // Height 0 with weight 1: the page frame takes whatever height the bars leave.
        contentView.addView(pageFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        pages = new View[getPageCount()];
        for (int i = 0; i < pages.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    /**
     * The view showing the group, for the host to place.
     */
    public View getContentView() {
        return contentView;
    }

    public ActionBarActivity getActivity() {
        return activity;
    }

    public void setTabBarVisibility(int visibility) {
        tabBar.setVisibility(visibility);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the page at index, building it on first use, and tells onPageSelected.
     */
    public void selectPage(int index) {
        // Reselecting the current page does nothing, not even onPageSelected. Out-of-range indexes
        // are ignored.
        if (index == currentPage || index < 0 || index >= pages.length) {
            return;
        }
        if (pages[index] == null) {
            pages[index] = createPageView(index);
            // Built pages stay in the frame and switching only toggles visibility, so each page
            // keeps its state.
            pageFrame.addView(pages[index], new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            // Tab i is tabBar child i, added one per page in the constructor.
            tabBar.getChildAt(i).setSelected(i == index);
        }
        currentPage = index;
        onPageSelected(index);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // The first page is built here rather than in the constructor, once the subclass has set
        // up what its pages need.
        if (currentPage < 0 && pages.length > 0) {
            selectPage(0);
        }
        // Guarded so a second attach without a detach in between does not show the group twice.
        if (!showing) {
            onGroupShow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (showing) {
            onGroupHide();
        }
    }

    public void onGroupShow() {
        showing = true;
    }

    public void onGroupHide() {
        showing = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Called when the host is destroyed; a group still showing is hidden first.
     */
    public void onDestroy() {
        if (showing) {
            onGroupHide();
        }
    }

    /**
     * Taps on the title bar's items go to onActionItemClick with the item's id.
     */
    @Override
    public void onActionItemClick(View view) {
        // The tapped view's tag must be a DisplayItem; its id becomes the action.
        DisplayItem item = (DisplayItem) view.getTag();
        onActionItemClick(item.getId(), view);
    }

    public abstract int getPageCount();

    public abstract CharSequence getPageTitle(int index);

    /**
     * Track path ids of the group, its operations, its parent and each page, for statistics.
     */
    public abstract int getRootUiNode();

    public abstract int getRootOpNode();

    public abstract int getParentUiNode();

    public abstract int getPageUiNode(int pos);

    public abstract ActionBarView createActionBar();

    public abstract View createPageView(int index);

    public abstract void onPageSelected(int index);

    /**
     * True when the tap was handled.
     */
    public abstract boolean onActionItemClick(int action, View anchor);
}
