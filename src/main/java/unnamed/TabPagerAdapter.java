package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MainActivity;

/**
 * One tab of the main screen: a title bar, a tab row (one title per page) and a pager whose
 * pages load their data in the background before their views are made. MainActivity drives it
 * through ForumListCallback2: showProgress = resume, onRefresh = pause, hideProgress = destroy,
 * onNextPage = show, onPrevPage = hide, showProgressAt = the tab tapped again.
 * <p>
 * Several hooks answer to more than one name; a subclass overrides whichever one it likes.
 */
public abstract class TabPagerAdapter extends LinearLayout implements ForumListCallback2 {

    protected MainActivity activity;
    protected Context context;
    /**
     * The title bar made by createHeaderView/createTitleBar/createNaviBar, or null.
     */
    protected ActionBarView actionBar;
    private LinearLayout tabBar;
    private TabSwitcher pager;
    private PageFrame[] frames;
    /**
     * Kept so a visibility set before buildViews reaches the tab row once it exists.
     */
    private int tabVisibility;
    /**
     * Stays -1 until the first page is selected.
     */
    private int currentPage = -1;
    /**
     * Views are made once, on first show or on setInterceptedView, whichever comes first.
     */
    private boolean built = false;
    /**
     * onResume and onPause fire only while both shown and resumed hold, and only when one of them
     * changes.
     */
    private boolean shown = false;
    private boolean resumed = false;
    private TouchInterceptor touchInterceptor;

    /**
     * @param showTabs whether the tab row starts visible
     */
    public TabPagerAdapter(MainActivity activity, boolean showTabs) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        setOrientation(VERTICAL);
        tabVisibility = showTabs ? View.VISIBLE : View.GONE;
    }

    public MainActivity getActivity() {
        return activity;
    }

    public BaseActivity2 getHostActivity() {
        return activity;
    }

    /**
     * The stat path given to the requests and adapters of the pages.
     */
    public String getRequestOwner() {
        return TrackPath.getPath();
    }

    // ---- tab row visibility (four names) ----

    public void setTabVisibility(int visibility) {
        tabVisibility = visibility;
        if (tabBar != null) {
            tabBar.setVisibility(visibility);
        }
    }

    public void setStateFlags(int visibility) {
        setTabVisibility(visibility);
    }

    public void setNaviFlags(int visibility) {
        setTabVisibility(visibility);
    }

    public void setLayoutFlags(int visibility) {
        setTabVisibility(visibility);
    }

    // ---- touches ----

    /**
     * A view whose horizontal drags the pager leaves alone.
     */
    public void setInterceptedView(View view) {
        // The pager exists only after buildViews, so this call may build the whole tab early.
        buildViews();
        pager.addInterceptView(view);
    }

    /**
     * Sees the touches (in screen coordinates) before the pager does.
     */
    public void setTouchInterceptor(TouchInterceptor interceptor) {
        // Stored so that buildViews hands it to a pager made later.
        touchInterceptor = interceptor;
        if (pager != null) {
            pager.setTouchInterceptor(interceptor);
        }
    }

    // ---- hooks ----

    /**
     * The title bar of this tab; null for none.
     */
    public ActionBarView createHeaderView() {
        return createTitleBar();
    }

    public ActionBarView createTitleBar() {
        return createNaviBar();
    }

    public ActionBarView createNaviBar() {
        return null;
    }

    public int getPageCount() {
        return getPageSpan();
    }

    public int getPageSpan() {
        return 1;
    }

    /**
     * The page shown first.
     */
    public int getPageIndex() {
        return 0;
    }

    public abstract CharSequence getPageTitle(int position);

    /**
     * Kind of page; 0 unless a subclass says otherwise.
     */
    public int getPageType() {
        return 0;
    }

    /**
     * Track group of this tab (TrackPath), 0 for none.
     */
    public int getPageFlags() {
        return getPanelFlags();
    }

    public int getPanelFlags() {
        return getNaviMask();
    }

    public int getNaviMask() {
        return 0;
    }

    /**
     * Loads the data of a page; runs on a worker thread. True on success.
     */
    public boolean loadPageData(int position, View loadingView) {
        return prepareData(position, loadingView);
    }

    public boolean prepareData(int position, View loadingView) {
        return onTabSelected(position, loadingView);
    }

    public boolean onTabSelected(int position, View loadingView) {
        return true;
    }

    /**
     * False when the loaded page has nothing to show.
     */
    public boolean isPageReady(int position) {
        return canLoadMore(position);
    }

    public boolean canLoadMore(int position) {
        return true;
    }

    /**
     * Makes the view of a loaded page; runs on the UI thread.
     */
    public View createContentView(int position) {
        return createPageView(position);
    }

    public View createPageView(int position) {
        return createView(position);
    }

    public View createView(int position) {
        return null;
    }

    public void onPageChanged(int position) {
    }

    public void onPageSelected(int position) {
    }

    public void onPageUnselected(int position) {
    }

    /**
     * The tab is shown and the activity runs.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onShow() {
        onFocus();
    }

    public void onFocus() {
        onForumsChanged();
    }

    public void onForumsChanged() {
    }

    public void onHide() {
    }

    /**
     * The activity is destroyed.
     */
    public void onRelease() {
        removeSidebarViews();
    }

    public void removeSidebarViews() {
    }

    // ---- ForumListCallback2: driven by MainActivity ----

    @Override
    public void showProgress() {
        // A hidden tab gets onResume later, when onNextPage shows it.
        resumed = true;
        if (shown) {
            onResume();
        }
    }

    @Override
    public void onRefresh() {
        // onPause only balances an earlier onResume, so it needs both flags.
        if (shown && resumed) {
            onPause();
        }
        resumed = false;
    }

    @Override
    public void hideProgress() {
        // Hiding comes first, so onPause and onHide run before onRelease.
        onPrevPage();
        onRelease();
    }

    @Override
    public void onNextPage() {
        // Repeated show calls do nothing.
        if (shown) {
            return;
        }
        buildViews();
        shown = true;
        setVisibility(View.VISIBLE);
        // A value of 0 or below pushes no track path.
        if (getPageFlags() > 0) {
            TrackPath.replaceOrPush(getPageFlags());
        }
        // onShow runs before onResume, the mirror of onPrevPage, which pauses before onHide.
        onShow();
        if (resumed) {
            onResume();
        }
    }

    @Override
    public void onPrevPage() {
        if (!shown) {
            return;
        }
        if (resumed) {
            onPause();
        }
        onHide();
        shown = false;
        // INVISIBLE, not GONE, so the tab keeps its layout space while hidden.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgressAt(int tabIndex) {
        // A repeat tap on the tab reports the current page again. Before any page is selected, it
        // does nothing.
        if (currentPage != -1) {
            onPageChanged(currentPage);
            onPageSelected(currentPage);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    // ---- views ----

    private void buildViews() {
        if (built) {
            return;
        }
        built = true;
        // The hooks are called in this order: the title bar, the page count, then each page title.
        actionBar = createHeaderView();
        if (actionBar != null) {
            addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                    activity.loadDimensionPixelSize(R.dimen.action_bar_height)));
        }
        int count = getPageCount();
        frames = new PageFrame[count];
        tabBar = new LinearLayout(activity);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        tabBar.setVisibility(tabVisibility);
        for (int i = 0; i < count; i++) {
            frames[i] = new PageFrame(i);
            TextView tab = new TextView(activity);
            tab.setText(getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(activity.getLocalizedColorStateList(R.color.shell_tab_text));
            tab.setOnClickListener(new TabClickListener(i));
            // Width 0 with weight 1 splits the row equally among the tabs.
            tabBar.addView(tab, new LayoutParams(0, activity.loadDimensionPixelSize(R.dimen.shell_tab_height), 1));
        }
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new TabSwitcher(activity);
        pager.setInfinite(false);
        pager.setTouchInterceptor(touchInterceptor);
        pager.setOnPageChangeListener(new PageListener());
        pager.setAdapter(new FrameAdapter());
        // Height 0 with weight 1 gives the pager all the height left under the title bar and tab
        // row.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The first page is clamped into range. With 3 pages, an index of 5 gives 2 and -1 gives
        // 0. With no pages, max(0, min(-1, i)) gives 0.
        pager.setCurrentItem(Math.max(0, Math.min(count - 1, getPageIndex())), false);
    }

    final void selectPage(int position) {
        // Ignores a repeat of the current page, a call before buildViews, and an index out of
        // range.
        if (position == currentPage || frames == null || position < 0 || position >= frames.length) {
            return;
        }
        int previous = currentPage;
        currentPage = position;
        // Only the chosen tab is marked selected, which drives the shell_tab_text colour states.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
        // The very first selection has no page to unselect.
        if (previous != -1) {
            onPageUnselected(previous);
        }
        // Loading starts before the page hooks run. load does nothing while a load runs or after
        // one succeeded.
        frames[position].load();
        onPageChanged(position);
        onPageSelected(position);
    }

    private class TabClickListener implements View.OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Selection happens through the pager's page listener, not here.
            pager.setCurrentItem(position, true);
        }
    }

    private class PageListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position, boolean dragging) {
            // Both pager callbacks lead to selectPage, which ignores a second report of the same
            // page.
            selectPage(position);
        }

        @Override
        public void onPageChanged(int position) {
            selectPage(position);
        }
    }

    private class FrameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // buildViews sets frames before it sets this adapter, so frames is not null here.
            return frames.length;
        }

        @Override
        public Object getItem(int position) {
            return frames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each position keeps its own frame and its load state.
            return frames[position];
        }
    }

    /**
     * One page: a loading view while loadPageData runs, then the page's view, an empty note, or a
     * failure note that loads again when tapped.
     */
    private class PageFrame extends FrameLayout implements Runnable, View.OnClickListener {
        private final int position;
        private final View loadingView;
        private final TextView noteView;
        // 0 not loaded, 1 loading, 2 loaded
        private int state = 0;
        /**
         * Written on the worker thread and read on the UI thread after activity.post.
         */
        private boolean loaded;

        PageFrame(int position) {
            super(activity);
            this.position = position;
            LoadingImageView spinner = new LoadingImageView(activity);
            spinner.setImageDrawable(activity.loadDrawable(R.drawable.loading_list));
            loadingView = spinner;
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Hidden until a load begins.
            loadingView.setVisibility(View.GONE);
            noteView = new TextView(activity);
            noteView.setGravity(Gravity.CENTER);
            noteView.setTextColor(Color.GRAY);
            noteView.setVisibility(View.GONE);
            addView(noteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        final void load() {
            // Only a frame that is not loaded starts a load, so taps or reselection during a load
            // or after success start nothing.
            if (state != 0) {
                return;
            }
            state = 1;
            noteView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            TaskQueue.execute(new LoadTask(this));
        }

        final void loadInBackground() {
            // The views are touched only in run, after the post.
            loaded = loadPageData(position, loadingView);
            activity.post(this);
        }

        // Back on the UI thread with the result.
        @Override
        public void run() {
            loadingView.setVisibility(View.GONE);
            if (!loaded) {
                // The state goes back to not loaded, so tapping the note or selecting the page
                // again retries.
                state = 0;
                noteView.setText(R.string.shell_page_failed);
                noteView.setOnClickListener(this);
                noteView.setVisibility(View.VISIBLE);
                return;
            }
            state = 2;
            // isPageReady returning false and a null view both lead to the empty note.
            View content = isPageReady(position) ? createContentView(position) : null;
            if (content == null) {
                noteView.setText(R.string.shell_page_empty);
                // Clears the retry listener left by an earlier failure.
                noteView.setOnClickListener(null);
                noteView.setVisibility(View.VISIBLE);
            } else {
                // Index 0 places the content beneath the loading and note views.
                addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void onClick(View view) {
            load();
        }
    }

    private static class LoadTask implements Runnable {
        private final PageFrame frame;

        LoadTask(PageFrame frame) {
            this.frame = frame;
        }

        @Override
        public void run() {
            frame.loadInBackground();
        }
    }
}
