/*
 * Runs a post search limited to one forum, whose id comes from the "SEARCH_FID" intent extra and
 * defaults to 0. The action bar holds the search box, and the content stacks a row of time filters
 * above a result list and an empty-state view, with a keyword history list drawn on top. search()
 * checks the network and the input, records the keyword, shows a loading dialog and calls
 * requestResults() on a worker thread. That call fills resultItems through a posted task, and a
 * second posted task then shows either the results or the empty view. The fields keyword,
 * searchSource, searchMode, forumId and timeFilter are read by both the request and the result
 * adapter, and emptying the search box switches the screen back to history.
 */
package com.aldevio.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.TitleInfo;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;
import com.aldevio.ui.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThreadUtils;
import unnamed.SearchResult;
import unnamed.SearchPostRequest;
import unnamed.SearchKeyDao;
import unnamed.PullMode;
import unnamed.PullToRefreshLayout;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.KeywordHistoryAdapter;
import unnamed.SearchPostAdapter;
import unnamed.LoadingDialog;
import unnamed.ActionBarView;
import unnamed.PageTracker;

/**
 * Receives its own filter and dialog button clicks, the back action, and history list events
 * (pick, submit or clear a keyword).
 */
public class SearchPostForForumActivity extends ActionBarActivity
        implements View.OnClickListener, OnBackClickListener, KeywordHistoryAdapter.Listener {
    private SearchPostAdapter resultAdapter;
    private String keyword;
    /**
     * Set to 1 by the search button or the search key, and to 3 when a history keyword is picked
     * or submitted. It is sent with the request and passed to the result adapter.
     */
    private int searchSource;
    /**
     * Fixed at 1 in onCreate.
     */
    private int searchMode;
    private int forumId;
    /**
     * Ranges from 0 (all) to 4 (one year). highlightFilter also uses it to choose which child of
     * the filter row to colour.
     */
    private int timeFilter = 0;
    private SearchKeyDao historyStore;
    /**
     * Holds one title entry of view type 3, then one entry of view type 4 per stored keyword. The
     * list object is shared with historyAdapter.
     */
    private List<ViewTypeInfo> historyItems;
    /**
     * Shared with resultAdapter and only changed inside posted tasks.
     */
    private List<CommonInfo> resultItems;
    private BBSRecyclerView resultRecycler;
    private ClearEditText searchEdit;
    private View historyView;
    private View resultContainer;
    private KeywordHistoryAdapter historyAdapter;
    private TextView emptyText;
    private View emptyView;
    private View clearDialogView;
    private Dialog clearDialog;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last request that finished executing, so the loading dialog's key listener can
     * cancel it.
     */
    private SearchPostRequest searchRequest;

    /**
     * The lists are created here so that createContentView can pass them to the adapters.
     */
    public SearchPostForForumActivity() {
        historyStore = SearchKeyDao.getInstance(this);
        historyItems = new ArrayList<ViewTypeInfo>();
        resultItems = new ArrayList<CommonInfo>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() == null) {
            return;
        }

        searchMode = 1;
        forumId = getIntent().getIntExtra("SEARCH_FID", 0);
        // forumId and searchMode are set before super.onCreate, so they are already in place for
        // any search that starts while it runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getPageId returns a fixed positive value, so page start and end are reported on every
        // resume and pause.
        if (getPageId() > 0) {
            PageTracker.getInstance().onPageStart(getPageId(), this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (getPageId() > 0) {
            PageTracker.getInstance().onPageEnd();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger lift anywhere outside the search box the keyboard is hidden. The event is
        // still passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isTouchInside(ev, searchEdit)) {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false for a null view, so touches then always hide the keyboard.
     */
    private boolean isTouchInside(MotionEvent ev, View v) {
        if (v != null) {
            Rect rect = new Rect();
            v.getHitRect(rect);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // getHitRect gives bounds in parent coordinates, so the raw screen point is shifted by
            // the view's screen origin and then by rect.left. Example: a view at screen x 100 with
            // rect.left 20 and a touch at rawX 150 gives x = 150 - 100 + 20 = 70.
            int x = (int) ev.getRawX() - location[0] + rect.left;
            int y = (int) ev.getRawY() - location[1] + rect.top;
            return rect.contains(x, y);
        }
        return false;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this) {
            @Override
            public View createRightView() {
                // Building the right view assigns searchEdit, which createContentView and search()
                // depend on later.
                return createSearchBox();
            }
        };

        actionBar.setLayoutMode(65433);
        actionBar.setBackgroundResource(R.color.action_bar_color);
        // add search button
        actionBar.addItem(1001, Integer.valueOf(R.drawable.search_btn_bg), null);

        return actionBar;
    }

    /**
     * Called only from search()'s worker runnable, and execute() blocks that thread. The fixed 0
     * and 20 are passed along with the current search fields. A response other than 200 leaves
     * resultItems unchanged.
     */
    private int requestResults() {
        SearchPostRequest request = new SearchPostRequest(this);
        SearchResult result = new SearchResult();
        int response = request.setInput(Integer.valueOf(0), Integer.valueOf(20), keyword,
                Integer.valueOf(searchSource), Integer.valueOf(searchMode), Integer.valueOf(forumId),
                Integer.valueOf(timeFilter)).setOutput(result).execute();
        if (response == 200) {
            final List<CommonInfo> thread = result.getItems();
            // This task is queued before the one search() posts after this method returns, and
            // that later task reads resultItems. A null or empty result list clears the old
            // results.
            post(new Runnable() {
                @Override
                public void run() {
                    resultItems.clear();
                    if (thread != null && thread.size() > 0) {
                        resultItems.addAll(thread);
                    }
                    resultAdapter.updateData(resultItems);
                }
            });
        }

        searchRequest = request;

        return response;
    }

    @Override
    public View createContentView() {
        // Created first so that showLoading finds the dialog when the immediate search further
        // down runs.
        createLoadingDialog();

        RelativeLayout searchLayout = new RelativeLayout(this);
        searchLayout.setBackgroundColor(loadColor(R.color.bg_page));
        resultContainer = createResultView();
        // Results and the empty view start hidden, and the history overlay starts visible.
        resultContainer.setVisibility(View.GONE);
        searchLayout.addView(resultContainer);
        // add empty layout
        emptyView = createEmptyView();
        emptyView.setVisibility(View.GONE);
        searchLayout.addView(emptyView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The filter row is 35 dp high. The history overlay's top margin matches that height.
        View timeTitle = inflate2(R.layout.search_result_time_filter);
        timeTitle.findViewById(R.id.tv_search_filter_all).setOnClickListener(this);
        timeTitle.findViewById(R.id.tv_search_filter_one_day).setOnClickListener(this);
        timeTitle.findViewById(R.id.tv_search_filter_one_week).setOnClickListener(this);
        timeTitle.findViewById(R.id.tv_search_filter_one_month).setOnClickListener(this);
        timeTitle.findViewById(R.id.tv_search_filter_one_year).setOnClickListener(this);
        timeTitle.setBackgroundColor(loadColor(R.color.bg_gray));
        layout.addView(timeTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                dpToPx(35.0F)));

        layout.addView(searchLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setBackgroundColor(loadColor(R.color.bg_page));
        contentLayout.addView(layout);

        // The history view is added last, so it draws above the results until hidden; it spans the
        // width below the 35 dp time filters.
        historyView = createHistoryList();
        RelativeLayout.LayoutParams historyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        historyParams.topMargin = dpToPx(35.0F);
        contentLayout.addView(historyView, historyParams);

        // Searches at once only if the search box already holds text when the content is built.
        if (!isKeywordEmpty()) {
            refreshSearch();
        }
        return contentLayout;
    }

    /**
     * Also called when Enter is pressed in the search box. It resets the filter to "all",
     * highlights that button, and only after search() has started sets searchSource to 1.
     */
    @Override
    public void onActionItemClick(View v) {
        timeFilter = 0;
        View allBtn = findViewById(R.id.tv_search_filter_all);
        if (allBtn != null) {
            highlightFilter(allBtn);
        }
        refreshSearch();
        searchSource = 1;
    }

    private void search() {

        if (BBSApplication.isNetworkUnavailable()) {
            showToast(R.string.connect_internet_error, Toast.LENGTH_SHORT);
            return;
        }

        // The keyword is always read back from the search box and trimmed, so a keyword set
        // elsewhere only takes effect through the box text.
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(R.string.search_input_empty, Toast.LENGTH_SHORT);
            return;
        }

        // The keyword is recorded before the request runs, so it is stored even if the search
        // finds nothing.
        historyStore.addSearchWord(keyword);

        setHistoryVisible(false);

        showLoading(true);

        ThreadUtils.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final int response = requestResults();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Results are shown only for a 200 response with at least one item. A 200
                        // response with zero items, or any other code, shows the empty view
                        // instead.
                        if (response == 200 && resultItems.size() > 0) {
                            // Gives the adapter the same parameters that produced this result set.
                            resultAdapter.setSearchParams(keyword, searchSource, searchMode,
                                    forumId, timeFilter);
                            resultAdapter.updateData(resultItems);
                            // The scroll back to the first item is delayed 50 ms so it runs after
                            // the posted data update.
                            postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultRecycler.scrollToItem(0);
                                        }
                                    }
                                    , 50L);
                            setEmptyVisible(false);
                            setResultVisible(true);
                            showLoading(false);
                        } else {
                            showLoading(false);
                            setHistoryVisible(false);
                            setResultVisible(false);
                            setEmptyVisible(true);
                        }
                    }
                });
            }
        });
    }

    private View createHistoryList() {
        // Loads history first so that the adapter starts with the stored keywords.
        loadHistory();

        BBSRecyclerView recycler = new BBSRecyclerView(this);
        recycler.setBackgroundColor(loadColor(R.color.txt_action_bar));
        historyAdapter = new KeywordHistoryAdapter(this, historyItems);
        historyAdapter.setListener(this);
        recycler.setAdapter(historyAdapter);

        return recycler;
    }

    /**
     * A null or empty history leaves the list empty, with no title entry.
     */
    private void loadHistory() {
        historyItems.clear();

        List<String> historyList = queryHistory();
        if (historyList != null && historyList.size() > 0) {
            // add history title
            TitleInfo title = new TitleInfo();
            title.setViewType(3);
            title.setTitle(getLocalizedString(R.string.search_history_title));
            historyItems.add(title);

            // add history keywords
            for (String keyword : historyList) {
                TitleInfo historyKeyword = new TitleInfo();
                historyKeyword.setViewType(4);
                historyKeyword.setTitle(keyword);
                historyItems.add(historyKeyword);
            }
        }
    }

    /**
     * The view and the dialog are each built once and reused. The content view is set only while
     * it has no parent, because Android rejects adding a view that is already attached.
     */
    protected void showClearHistoryDialog() {
        if (clearDialogView == null) {
            createClearDialog();
        }

        if (clearDialog == null) {
            clearDialog = new Dialog(SearchPostForForumActivity.this,
                    R.style.Theme_dialog);
        }

        clearDialog.getWindow().setBackgroundDrawableResource(R.drawable.nothing);

        if (clearDialogView.getParent() == null) {
            clearDialog.setContentView(clearDialogView, new RelativeLayout.LayoutParams(
                    loadDimensionPixelSize(R.dimen.dlg_content_width), LayoutParams.WRAP_CONTENT));
        }

        clearDialog.show();
    }

    private void createClearDialog() {
        clearDialogView = View.inflate(this, R.layout.cancel_post_tip, null);
        ((TextView) clearDialogView.findViewById(R.id.tv_dialog_content))
                .setText(R.string.clear_history_reminder);

        TextView clearBtn = (TextView) clearDialogView.findViewById(R.id.tv_sure);
        clearBtn.setText(R.string.ok);
        // Both buttons send their clicks to onClick, keyed by tv_sure and tv_cancel.
        clearBtn.setOnClickListener(this);

        TextView cancelBtn = (TextView) clearDialogView.findViewById(R.id.tv_cancel);
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * The returned PullToRefreshLayout becomes resultContainer, so visibility changes apply to
     * this wrapper. The title header sits above the first result.
     */
    private View createResultView() {
        View titleView = inflate2(R.layout.search_result_list_title);
        ((TextView) titleView.findViewById(R.id.tv_search_result_title))
                .setText(R.string.search_result_post_title);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(titleView);

        resultRecycler = new BBSRecyclerView(this);
        resultRecycler.setVerticalScrollBarEnabled(false);
        resultRecycler.setBackgroundColor(loadColor(R.color.bg_page));
        resultAdapter = new SearchPostAdapter(this, resultItems, null);
        resultAdapter.addHeaderView(header);
        resultRecycler.setAdapter(resultAdapter);
        PullToRefreshLayout refreshLayout = new PullToRefreshLayout(this, resultRecycler);
        refreshLayout.setPullToRefreshMode(PullMode.PULL_FROM_END);

        return refreshLayout;
    }

    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // setCancelable(false) blocks the default cancel, but this listener runs for every key
        // event on the dialog, Back included. It hides the dialog and cancels the stored request,
        // and returning false leaves the key to default handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                loadingDialog.hide();
                if (searchRequest != null) {
                    searchRequest.cancel();
                    searchRequest = null;
                }

                return false;
            }

        });
    }

    private View createSearchBox() {
        View searchView = inflate2(R.layout.search_del_layout);
        searchEdit = (ClearEditText) searchView.findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.search_post_forum_hint);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter acts on key down. Delete acts on key up and only when the box is already
                // empty, in which case the history is shown again.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = true;
                    // 确定
                    onActionItemClick(v);
                } else if (KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_UP
                        && TextUtils.isEmpty(searchEdit.getText())) {
                    handled = true;
                    clearSearchInput();
                }

                return handled;
            }
        });
        // The text is set before the TextWatcher is added, so this first setText does not trigger
        // it.
        searchEdit.setText(keyword);
        searchEdit.setSelection(searchEdit.length());
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // 在此方法内监听搜索框内的输入变化
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit that leaves the box empty hides results and the empty view and reloads
                // the history.
                if (s == null || s.length() == 0) {
                    clearSearchInput();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return searchView;
    }

    private View createEmptyView() {
        View view = inflate2(R.layout.no_content_layout);
        emptyText = (TextView) view.findViewById(R.id.txt_no_content);
        return view;
    }

    /**
     * The history is read again from the store, so keywords saved by recent searches appear.
     */
    private void clearSearchInput() {
        setResultVisible(false);
        setEmptyVisible(false);
        setHistoryVisible(true);
        loadHistory();
        historyAdapter.updateData(historyItems);
    }

    /**
     * The change is posted, so this can be called from the worker thread. The isShowing checks
     * make repeated show or hide calls have no effect.
     */
    private void showLoading(final boolean visible) {
        if (loadingDialog != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    if (visible) {
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }

            });
        }
    }

    /**
     * These visibility setters post their change and do nothing if the view has not been built
     * yet.
     */
    private void setHistoryVisible(final boolean visible) {
        if (historyView != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    historyView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

            });
        }
    }

    private void setResultVisible(final boolean visible) {
        if (resultContainer != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    resultContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

            });
        }
    }

    protected void setEmptyVisible(final boolean visible) {
        if (emptyView != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (visible) {
                        // The message uses the current box text, trimmed and HTML-escaped, so
                        // characters such as < appear as written inside the font tag.
                        emptyText
                                .setText(Html.fromHtml(String.format(
                                        "没有找到与&quot;<font>%s</font>&quot;有关的搜索结果",
                                        TextUtils.htmlEncode(searchEdit.getText().toString().trim()))));
                    }
                }

            });
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    private List<String> queryHistory() {
        // Keywords come newest first, ordered by search_time descending.
        List<String> history = historyStore.query(null, null, null, "search_time desc");
        return (history == null) ? null : history;
    }

    /**
     * Hiding the keyboard is posted, while search() runs straight away.
     */
    private void refreshSearch() {
        post(new Runnable() {

            @Override
            public void run() {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

        });

        search();
    }

    private boolean isKeywordEmpty() {
        return TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that the dialog's window does not outlive the activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware search key behaves like the search button: the filter goes back to "all",
        // the search runs, then searchSource is set to 1.
        if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
            timeFilter = 0;
            View allBtn = findViewById(R.id.tv_search_filter_all);
            if (allBtn != null) {
                highlightFilter(allBtn);
            }
            refreshSearch();
            searchSource = 1;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (clearDialog != null) {
                    dismissDialogOnUi(clearDialog);
                }
                // Deletes every stored keyword. clearSearchInput then reloads history, which
                // leaves the overlay with no entries.
                historyStore.deleteAll();
                clearSearchInput();
                break;
            case R.id.tv_cancel:
                if (clearDialog != null) {
                    dismissDialogOnUi(clearDialog);
                }
                break;
            case R.id.tv_search_filter_all:
                // The time filter buttons map to 0 to 4 and search again with the current box
                // text, leaving searchSource unchanged.
                timeFilter = 0;
                highlightFilter(v);
                search();
                break;
            case R.id.tv_search_filter_one_day:
                timeFilter = 1;
                highlightFilter(v);
                search();
                break;
            case R.id.tv_search_filter_one_week:
                timeFilter = 2;
                highlightFilter(v);
                search();
                break;
            case R.id.tv_search_filter_one_month:
                timeFilter = 3;
                highlightFilter(v);
                search();
                break;
            case R.id.tv_search_filter_one_year:
                timeFilter = 4;
                highlightFilter(v);
                search();
                break;
        }
    }

    /**
     * Every child of the filter row is cast to TextView. Child i is highlighted when i equals
     * timeFilter + 1, so child 0 is never highlighted. Example: timeFilter 2 (one week) highlights
     * child 3.
     */
    private void highlightFilter(View v) {
        ViewGroup parent2Group = (ViewGroup) v.getParent();
        if (parent2Group != null) {
            for (int i = 0; i < parent2Group.getChildCount(); ++i) {
                TextView btn = (TextView) parent2Group.getChildAt(i);
                if (i == timeFilter + 1) {
                    btn.setTextColor(getLocalizedColor(R.color.color_C4));
                } else {
                    btn.setTextColor(getLocalizedColor(R.color.color_C6));
                }
            }
        }
    }

    @Override
    protected int getPageId() {
        // Positive, so onResume and onPause always report this page.
        return 31457280;
    }

    @Override
    public void onKeywordSelect(String keyword) {
        // Only fills the search box and does not search. The text set here is read back when a
        // search next runs.
        this.keyword = keyword;
        searchSource = 3;
        searchEdit.setText(this.keyword);
        searchEdit.setSelection(searchEdit.length());
    }

    @Override
    public void onClearHistoryClick() {
        showClearHistoryDialog();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onKeywordDelete(String keyword) {
    }

    @Override
    public void keywordChangeClick(View content) {
    }

    @Override
    public void onKeywordSubmit(String keyword) {
        // Searches at once with the picked keyword and searchSource 3.
        this.keyword = keyword;
        searchSource = 3;
        resetAndSearch();
    }

    public void resetAndSearch() {
        setHistoryVisible(false);
        post(new Runnable() {

            @Override
            public void run() {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

        });

        // The keyword goes into the box because search() reads it back from there. If the keyword
        // is empty, the TextWatcher shows history and search() then shows the empty-input toast.
        searchEdit.setText(this.keyword);
        searchEdit.setSelection(searchEdit.length());
        search();
    }
}
