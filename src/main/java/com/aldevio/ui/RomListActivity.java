/*
 * Shows the ROM list for one model, whose id comes from the "MODEL_ID" intent extra. An outer
 * PageContentLayout first loads RomInfo. It then sets the title, reveals the forum and more
 * action-bar items if the model provides them, and builds one tab row per filter group. Below the
 * rows, a nested RomListContentView loads the list items for the model and the current filter
 * choices. Choosing a different tab option updates selectedFilters and reloads only that inner
 * view, while pull-to-refresh reloads in the background with the same query. The activity field is
 * assigned in createActionBar and read by the content code, so createActionBar has to run before
 * createContentView.
 */
package com.aldevio.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.common.ui.widget.PagerTabBar3;
import com.priravan.common.ui.widget.TagView;
import com.aldevio.R;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DisplayItem;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.OnMenuItemSelectedListener;
import unnamed.ActionHandler;
import unnamed.LoadResultChecker;
import unnamed.PageContentLayout;
import unnamed.PullToRefreshRecyclerView;
import unnamed.Refreshable;
import unnamed.RomInfo;
import unnamed.RomInfoLoader;
import unnamed.RomListAdapter;
import unnamed.RomListLoader;
import unnamed.ThreadUtils;
import unnamed.ActionBarView;
import unnamed.VoteAdapter;

public class RomListActivity extends VoteRefreshActivity implements OnBackClickListener, OnMenuItemSelectedListener {
    ActionBarLayout actionBar;
    private ActionBarActivity activity;
    /**
     * -1 means the extra was missing, in which case createContentView finishes the page.
     */
    private long modelId;
    private RomInfo model;
    /**
     * Created on the first successful list load and reused afterwards; it is null until then, so
     * onResume and getRefreshable can see null.
     */
    private RomListAdapter adapter;
    /**
     * Shared list that the loaders fill and the adapter is given; loadData clears it, and a pull
     * refresh replaces its contents on the main thread.
     */
    private List<ViewTypeInfo> items = new ArrayList<>();
    /**
     * One chosen option per filter group; it stays null when there are no filter groups, and
     * buildFilterParams then returns null.
     */
    private Map<RomInfo.FilterGroup, RomInfo.FilterOption> selectedFilters;
    /**
     * Kept so reloadList can reset and restart the inner list.
     */
    private RomListContentView contentView;

    @Override
    protected int getPageId() {
        return 0x04D00000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers resumes that happen before the first list load has created the
        // adapter.
        if (this.adapter != null) {
            this.adapter.refresh();
        }
    }

    @Override
    public View createContentView() {
        // The loader fills this object in place; it is not returned as a new object.
        this.model = new RomInfo();

        this.modelId = getIntent().getLongExtra("MODEL_ID", -1L);
        // Without an id the page shows a toast and finishes, returning a blank View because the
        // method still has to return a view.
        if (this.modelId == -1L) {
            showToast(R.string.error_model_id, Toast.LENGTH_SHORT);
            finish();
            return new View(this);
        }

        PageContentLayout layout = new PageContentLayout(this.activity) {
            @Override
            public boolean loadData(View content) {
                RomInfoLoader loader = new RomInfoLoader(RomListActivity.this.activity);
                // The model id is the only input, and the results are written into model.
                int result = loader.setInput(new Object[] { Long.valueOf(RomListActivity.this.modelId) }).setOutput(RomListActivity.this.model).execute();
                return !LoadResultChecker.isError(result);
            }

            public String getOfflineText() {
                return RomListActivity.this.model.getOfflineText();
            }

            public boolean hasData() {
                return RomListActivity.this.model != null;
            }

            public View createLoadedView() {
                // actionBar is null only if createActionBar has not run.
                if (RomListActivity.this.actionBar != null) {
                    RomListActivity.this.actionBar.setTitle(RomListActivity.this.model.getTitle());
                    if (RomListActivity.this.model.getForumEntry() != null) {
                        // The forum and more items start hidden in createActionBar and appear only
                        // when the model has entries.
                        RomListActivity.this.actionBar.getItemView(R.id.forum).setVisibility(View.VISIBLE);
                    }
                    // Each menu action becomes an entry under the more item, labelled with the
                    // action's title; onMenuItemSelected later finds the action again by that
                    // title.
                    List<RomInfo.MenuAction> moreMenuItems = RomListActivity.this.model.getMenuActions();
                    if ((moreMenuItems != null) && (moreMenuItems.size() > 0)) {
                        RomListActivity.this.actionBar.getItemView(R.id.more).setVisibility(View.VISIBLE);
                        for (RomInfo.MenuAction menuItem : moreMenuItems) {
                            RomListActivity.this.actionBar.addToParent(new DisplayItem(R.id.more, 0, Integer.valueOf(R.drawable.nothing), menuItem.getTitle()));
                        }
                        // The menu listener is registered only when there are menu actions.
                        RomListActivity.this.setActionListener(RomListActivity.this);
                    }
                }
                LinearLayout content = new LinearLayout(RomListActivity.this.activity);
                // 1 is LinearLayout.VERTICAL.
                content.setOrientation(1);

                content.setBackgroundColor(RomListActivity.this.activity.getLocalizedColor(R.color.title_color));
                LinearLayout filtersContent = new LinearLayout(RomListActivity.this.activity);
                filtersContent.setOrientation(LinearLayout.VERTICAL);

                content.addView(filtersContent);

                List<RomInfo.FilterGroup> headers = RomListActivity.this.model.getFilterGroups();

                if ((headers != null) && (headers.size() > 0)) {
                    // Rebuilt on every outer load, so earlier choices are dropped.
                    RomListActivity.this.selectedFilters = new HashMap(headers.size());
                    for (final RomInfo.FilterGroup header : headers) {
                        final List<RomInfo.FilterOption> items = header.getOptions();

                        // Each group starts with a blank FilterOption, so the first tap is
                        // compared against that blank option's id.
                        RomListActivity.this.selectedFilters.put(header, new RomInfo.FilterOption());
                        View headerView = RomListActivity.this.activity.inflate2(R.layout.activity_rom_list_header_item, filtersContent, false);
                        filtersContent.addView(headerView);

                        ((TextView) headerView.findViewById(R.id.tv_filter_title)).setText(header.getTitle());
                        PagerTabBar3 tabBar = (PagerTabBar3) headerView.findViewById(R.id.pb_filter_type);
                        final ImageView arrow = (ImageView) headerView.findViewById(R.id.iv_right_arrow);
                        // The arrow is only a visual cue and has no click action.
                        arrow.setOnClickListener(null);
                        FilterAdapter adapter = new FilterAdapter(RomListActivity.this.activity, items);
                        tabBar.setFocusable(true);
                        tabBar.setAdapter(adapter);
                        tabBar.setOnItemClickListener(new PagerTabBar3.OnItemClickListener() {
                            public void onItemClick(int position, View view) {
                                RomInfo.FilterOption oldFliter = RomListActivity.this.selectedFilters.get(header);
                                RomInfo.FilterOption newFilter = items.get(position);
                                // Tapping the option already selected, judged by id, does nothing
                                // and skips the reload.
                                if (newFilter.getId() == oldFliter.getId()) return;
                                RomListActivity.this.selectedFilters.put(header, newFilter);//page refresh
                                // This resets and reloads only the inner list; the filter rows
                                // stay as they are.
                                RomListActivity.this.reloadList();

                            }
                        });
                        tabBar.setShowingTabCount(-2);
                        tabBar.setFlingEnbaled(true);
                        tabBar.setExtraOffsets(0, RomListActivity.this.getLocalizedDimension(R.dimen.tab_touch_expansion_bottom));

                        // The arrow is visible while the bar is scrolling or at its left edge, and
                        // hidden once the right edge is reached.
                        tabBar.setOnScrollToLeftOrRightListener(new PagerTabBar3.OnScrollToEdgeListener() {
                            @Override
                            public void onScrolledToLeft() {
                                arrow.setVisibility(android.view.View.VISIBLE);
                            }

                            @Override
                            public void onScrolledToRight() {
                                arrow.setVisibility(android.view.View.GONE);
                            }

                            @Override
                            public void onScrolling() {
                                arrow.setVisibility(android.view.View.VISIBLE);
                            }
                        });
                    }
                }

                // The inner view starts loading only after RomInfo and the default filters exist,
                // so its first query already contains the blank defaults.
                RomListActivity.this.contentView = new RomListActivity.RomListContentView(RomListActivity.this.activity);
                RomListActivity.this.contentView.startLoading();
                content.addView(contentView);
                return content;
            }
        };
        layout.startLoading();
        return layout;
    }

    private void reloadList() {
        // Resetting and then starting again re-runs loadData, which reads the current
        // selectedFilters through buildFilterParams.
        this.contentView.reset();
        this.contentView.startLoading();
    }

    @Override
    public ActionBarView createActionBar() {
        // The content code reads this field, so it is set here rather than later.
        this.activity = this;
        this.actionBar = new ActionBarLayout(this.activity);
        this.actionBar.addItem(R.id.forum, Integer.valueOf(R.drawable.selector_actionbar_forum), null);
        // The forum and more items stay hidden until createLoadedView finds a forum entry or menu
        // actions.
        this.actionBar.getItemView(R.id.forum).setVisibility(View.GONE);
        this.actionBar.addItem(R.id.more, Integer.valueOf(R.drawable.actionbar_pop_down), null);
        this.actionBar.getItemView(R.id.more).setVisibility(View.GONE);
        this.actionBar.setBackListener(this);
        this.actionBar.setListener(this);
        return this.actionBar;
    }

    @Override
    public void onActionItemClick(View view) {
        if (view.getId() == R.id.forum) {
            try {
                // The forum entry's jump info is parsed as JSON and handed to ActionHandler; any
                // exception, including a null entry or bad JSON, is dropped and the click does
                // nothing.
                String info = this.model.getForumEntry().getJumpInfo();
                JSONObject json = new JSONObject(info);
                new ActionHandler.ActionClickListener(json, null).onClick(view);
            } catch (Exception e) {
            }
        } else
            super.onActionItemClick(view);
    }

    @Override
    public void onMenuItemSelected(DisplayItem item) {
        // Matches by title string and stops at the first match, so with duplicate titles the first
        // action always runs.
        for (RomInfo.MenuAction menuItem : this.model.getMenuActions()) {
            if (menuItem.getTitle().equals(item.getTitle())) {
                try {
                    String info = menuItem.getAction();
                    JSONObject json = new JSONObject(info);
                    new ActionHandler.ActionClickListener(json, null).onClick(item.getView());
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * Null until the first list load creates the adapter.
     */
    public Refreshable getRefreshable() {
        return adapter;
    }


    /**
     * Supplies one TagView per filter option to a filter group's tab bar.
     */
    public class FilterAdapter extends BaseAdapter {

        private ActionBarActivity activity;
        private List<RomInfo.FilterOption> filters;

        FilterAdapter(ActionBarActivity activity, List<RomInfo.FilterOption> filters) {
            this.activity = activity;
            this.filters = filters;
        }

        @Override
        public int getCount() {
            return this.filters.size();
        }

        @Override
        public Object getItem(int i) {
            return this.filters.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return (long) i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TagView tagView;
            // A recycled TagView is reused as it is; only new views get the one-time text and
            // bubble styling below.
            if (view instanceof TagView) {
                tagView = (TagView) view;
            } else {
                tagView = new TagView(this.activity, 0, false);
                TextView viewTextView = tagView.getTagTextView();

                viewTextView.setSingleLine(true);
                tagView.setBubbleTextColor(this.activity.getLocalizedColor(R.color.navi_bubble));
                tagView.setPadding(getTabPadding(), 0, getTabPadding(), 0);
                tagView.setBubbleTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, this.activity.getLocalizedDimension(R.dimen.navi_bubble_text_size));
                tagView.setBubbleBackground(this.activity.getLocalizedDrawable(R.drawable.bg_nav_bubble));
                tagView.getBubbleView().setMinWidth(this.activity.getLocalizedDimension(R.dimen.navi_bubble_size));
                tagView.setBubbleHeight(this.activity.getLocalizedDimension(R.dimen.navi_bubble_size));
                tagView.setBubbleMargins(0, this.activity.getLocalizedDimension(R.dimen.tab_item_bubble_top_margin), this.activity.getLocalizedDimension(R.dimen.tab_item_bubble_right_margin), 0);
            }
            // Colour, label, size and a hidden bubble are applied on every call, so a reused view
            // never keeps the previous option's label.
            tagView.setTagTextColor(this.activity.getLocalizedColorStateList(R.color.tab_tag));
            tagView.setTagText(filters.get(position).getName());
            tagView.setTagTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, (float) this.activity.getLocalizedDimension(R.dimen.size_F1));
            tagView.setBubbleVisible(false);
            return tagView;
        }

        protected int getTabPadding() {
            // Horizontal padding on each side of a tab, read from resources in pixels.
            return RomListActivity.this.getResources().getDimensionPixelSize(R.dimen.tab_bar_h_space);
        }
    }

    /**
     * Loads and shows the model's list under the filter rows; reloadList resets and restarts it
     * whenever a filter changes.
     */
    public class RomListContentView extends PageContentLayout {

        PullToRefreshRecyclerView refresher;

        public RomListContentView(Context context) {
            super(context);
        }

        @Override
        public boolean loadData(View content) {
            RomListLoader loader = new RomListLoader(RomListActivity.this.activity);
            // Cleared first so a reload replaces the items instead of appending to them.
            RomListActivity.this.items.clear();
            // Takes the same four inputs as the pull refresh: two leading numbers, the model id,
            // and the current filter JSON or null.
            int result = loader.setInput(Integer.valueOf(0), Integer.valueOf(20), Long.valueOf(RomListActivity.this.modelId), buildFilterParams()).setOutput(RomListActivity.this.items).execute();
            return !LoadResultChecker.isError(result);
        }

        public String getOfflineText() {
            return "没有数据啊！";
        }

        public boolean hasData() {
            // An empty result counts as no data.
            return RomListActivity.this.items.size() > 0;
        }

        public View createLoadedView() {
            // The first load builds the recycler view, adapter and pull wrapper; later loads reuse
            // them and only pass the refilled items to the adapter.
            if (RomListActivity.this.adapter == null) {
                BBSRecyclerView recyclerView = new BBSRecyclerView(RomListActivity.this.activity);
                recyclerView.setBackgroundColor(RomListActivity.this.activity.getLocalizedColor(R.color.bg_page));
                RomListActivity.this.adapter = new RomListAdapter(RomListActivity.this.activity, RomListActivity.this.items);
                recyclerView.setAdapter(RomListActivity.this.adapter);
                this.refresher = new PullToRefreshRecyclerView(RomListActivity.this.activity, recyclerView);
                this.refresher.init();
                this.refresher.setPullToRefreshMode(PullToRefreshRecyclerView.Mode.BOTH);
                this.refresher.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
                    public void onRefresh(final PullToRefreshRecyclerView pullToRefresh) {
                        // The load runs through ThreadUtils.runInBackground, and its result is
                        // applied by a runnable posted to this view.
                        ThreadUtils.runInBackground(new Runnable() {
                            public void run() {
                                // Runs off the main thread into a separate list; the items list the
                                // adapter holds is replaced in the UI update posted after.
                                final List<ViewTypeInfo> loaded = new ArrayList<>();
                                int resultCode = new RomListLoader(RomListActivity.this.activity).setInput(new Object[]{0, 20, RomListActivity.this.modelId, buildFilterParams()}).setOutput(loaded).execute();

                                RomListActivity.RomListContentView.this.post(new Runnable() {
                                    public void run() {
                                        // On error the old items stay in place; finishRefresh runs
                                        // in either case so the refresh indicator stops.
                                        if (!LoadResultChecker.isError(resultCode)) {
                                            RomListActivity.this.items.clear();
                                            RomListActivity.this.items.addAll(loaded);
                                            RomListActivity.this.adapter.setItems(RomListActivity.this.items);
                                        }
                                        pullToRefresh.finishRefresh(true);
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                RomListActivity.this.adapter.setItems(RomListActivity.this.items);
            }
            // The adapter stores the current model id and filters; choosing option 5 in the group
            // keyed k gives it the filter array [[k, 5]].
            RomListActivity.this.adapter.setQuery(Long.valueOf(RomListActivity.this.modelId), buildFilterParams());
            // Returns the same refresher instance that was created on the first load.
            return this.refresher;
        }
    }

    @Override
    public void onBackClick() {
        // Finishes without setting a result.
        finish();
    }

    /**
     * ROM posts carry no votes.
     */
    @Override
    public VoteAdapter getVoteAdapter2() {
        return null;
    }

    private JSONArray buildFilterParams() {

        JSONArray params = null;
        // Each entry is a two-element array of group key and chosen option id, in HashMap
        // iteration order rather than the order of the tab rows. For example, groups keyed a and b
        // with chosen ids 3 and 7 give [[a,3],[b,7]] in either order.
        if (selectedFilters != null && selectedFilters.size() > 0) {
            params = new JSONArray();
            for (RomInfo.FilterGroup header : selectedFilters.keySet()) {
                JSONArray filterParam = new JSONArray();
                filterParam.put(header.getKey());
                filterParam.put(selectedFilters.get(header).getId());
                params.put(filterParam);
            }
        }
        return params;
    }
}
