/*
 * An Android screen that searches forums by a keyword typed into an edit box placed in the action
 * bar, showing results in a pull-to-refresh list or an empty-result message. A search can start
 * from the action item, Enter in the box, the hardware search key, or automatically when the box
 * already holds text as the content view is built. submitSearch trims the box into searchWord, and
 * startSearch records the word and runs fetchForums on a background thread. fetchForums refills
 * the forums list that the adapter was built with. Every view change made from that thread goes
 * through post. The static fromSearch flag decides whether intent extras seed the search and is
 * cleared in onDestroy.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.model.ForumInfo;
import com.aldevio.recyclerview.BBSRecyclerView;
import com.aldevio.ui.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.ForumAdapter;
import unnamed.ForumRequest;
import unnamed.ForumResponse;
import unnamed.LoadingDialog;
import unnamed.PullMode;
import unnamed.PullToRefreshLayout;
import unnamed.PageTracker;
import unnamed.SearchKeyDao;
import unnamed.TrackPath;
import unnamed.ThreadUtils;

public class SearchForumActivity extends ActionBarActivity implements
        OnBackClickListener {

    /**
     * Static, so it is shared by every instance; onCreate reads it before super.onCreate, and
     * onDestroy resets it to false.
     */
    public static boolean fromSearch = false;

    /**
     * Obtained in a field initializer, so it runs while the activity is constructed, before
     * onCreate.
     */
    private SearchKeyDao searchTracker = SearchKeyDao.getInstance(this);

    private String searchWord;

    /**
     * Taken from the intent with a default of 2 when fromSearch is set, and otherwise left at 0;
     * passed unchanged to the request and the adapter.
     */
    private int searchType;

    /**
     * Defaults to 1 from the intent, and is set to 1 again after each search triggered by the
     * action item or the search key.
     */
    private int searchFrom;

    private ClearEditText searchEdit;

    private ForumRequest searchTask;

    private View resultView;

    private LoadingDialog loadingDialog;

    private View emptyView;

    private TextView emptyText;

    private ForumAdapter adapter;

    private BBSRecyclerView recyclerView;

    /**
     * Cleared and refilled on the background thread in fetchForums, then handed to the adapter by
     * startSearch.
     */
    List<ForumInfo> forums = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without fromSearch, searchWord stays null and the edit box starts empty, so
        // createContentView starts no automatic search.
        if (fromSearch) {
            searchWord = getIntent().getStringExtra("SEARCH_WORD");
            searchType = getIntent().getIntExtra("SEARCH_TYPE", 2);
            searchFrom = getIntent().getIntExtra("SEARCH_FROM", 1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId here always returns a positive constant, so this check only matters if a
        // subclass overrides it.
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
        // A finger lifted anywhere outside the edit box hides the keyboard; the event is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isTouchInside(ev, searchEdit))
                hideSoftInput();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInside(MotionEvent ev, View view) {
        if (view != null) {
            Rect rect = new Rect();
            view.getHitRect(rect);
            int[] points = new int[2];
            view.getLocationOnScreen(points);
            // getHitRect is in the parent's coordinates and getLocationOnScreen gives the screen
            // position, so the raw point is made local and then shifted by rect's origin. Example:
            // rect left 40, right 240, view on screen at x 100, touch at raw x 150 gives 150 - 100
            // + 40 = 90, which is inside.
            return rect.contains((int) ev.getRawX() - points[0] + rect.left,
                    (int) ev.getRawY() - points[1] + rect.top);
        } else {
            return false;
        }
    }

    @Override
    public ActionBarView createActionBar() {
        // The anonymous subclass puts the search bar view on the right side of the action bar.
        ActionBarLayout actionBarWidget = new ActionBarLayout(this) {
            @Override
            public View createRightView() {
                return createSearchBar();
            }
        };
        actionBarWidget.setLayoutMode(65433);
        actionBarWidget.setBackgroundResource(R.color.action_bar_color);
        actionBarWidget.addItem(1001, R.drawable.search_btn_bg,
                null);
        return actionBarWidget;

    }
    private int fetchForums (){
        ForumRequest task = new ForumRequest(this);
        task.setPath(TrackPath.getPath());
        ForumResponse response = new ForumResponse();
        // forums is cleared and refilled only when the status is 200; any other status leaves the
        // previous results in place. A null or empty list leaves forums empty after the clear.
        int statusCode = task.setInput(0, 20,searchWord,searchFrom,searchType,null, null)
                .setOutput(response)
                .execute();
        if (statusCode == 200) {
            forums.clear();
            List<ForumInfo> forumList = response.getForums();
            if (forumList != null && forumList.size() > 0) {
                forums.addAll(forumList);
            }
        }
        // Stored only after execute has returned, so searchTask holds the last finished request.
        searchTask = task;
        return statusCode;
    }

    @Override
    public View createContentView() {
        createLoadingDialog();
        RelativeLayout mainView = new RelativeLayout(this);
        mainView.setBackgroundColor(loadColor(R.color.bg_page));

        // Both views start hidden, and only startSearch makes one of them visible.
        resultView = createResultView();
        resultView.setVisibility(View.GONE);
        mainView.addView(resultView);

        emptyView = createEmptyView();
        emptyView.setVisibility(View.GONE);
        mainView.addView(emptyView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // isInputEmpty reads searchEdit, so the search bar must already have been built when this
        // runs.
        if (!isInputEmpty()) {
            submitSearch();
        }
        return mainView;
    }

    @Override
    public void onActionItemClick(View view) {
        submitSearch();
        searchFrom = 1;
    }

    private void startSearch() {
        // The word is recorded before the network check, so it is kept even when no request is
        // sent.
        searchTracker.addSearchWord(searchWord);
        if (BBSApplication.isNetworkUnavailable()) {
            showToast(R.string.connect_internet_error,0);
        } else {
            setLoading(true);
            setResultVisible(false);
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // A 200 status shows the list even when it has no forums, leaving only the
                    // header. The empty message appears only for other statuses.
                    if (fetchForums() == 200) {
                        adapter.setSearchInfo(searchWord, searchFrom, searchType);
                        adapter.setForums(forums);
                        // The scroll to the first item is delayed 50 ms, so it runs after
                        // setForums has been handled.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToItem(0);
                            }
                        }, 50L);
                        setEmptyVisible(false);
                        setResultVisible(true);
                        setLoading(false);
                    } else {
                        setLoading(false);
                        setResultVisible(false);
                        setEmptyVisible(true);
                    }
                }
            });
        }
    }

    private View createResultView() {
        View title = inflate2(R.layout.search_result_list_title,
                null, false);
        ((TextView)title.findViewById(R.id.tv_search_result_title)).setText(R.string.search_result_forum_title);
        LinearLayout headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(title);

        recyclerView = new BBSRecyclerView(this);
        recyclerView.setVerticalScrollBarEnabled(false);
        adapter = new ForumAdapter(this, forums);
        adapter.addHeaderView(headerView);
        // Each time the adapter reports an item shown, the same tracking code is pushed onto the
        // path and sent as an event.
        adapter.setOnItemShowListener(new ForumAdapter.OnItemShowListener() {
            @Override
            public void onItemShow() {
                TrackPath.push(23068675);
                TrackPath.onEvent(SearchForumActivity.this, 23068675);
            }
        });
        adapter.setFooterEnabled(true);
        recyclerView.setAdapter(adapter);
        PullToRefreshLayout refreshView = new PullToRefreshLayout(this, recyclerView);
        // Pulling is allowed only from the end of the list, not the top.
        refreshView.setPullToRefreshMode(PullMode.PULL_FROM_END);
        return refreshView;
    }

    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        // The dialog cannot be cancelled by the user, so any key press instead hides it and
        // cancels the stored request. Returning false lets the dialog's own key handling continue.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                loadingDialog.hide();
                if (searchTask != null) {
                    searchTask.cancel();
                    searchTask = null;
                }
                return false;
            }
        });
    }

    private View createSearchBar() {
        View searchView = inflate2(R.layout.search_del_layout);
        searchEdit = (ClearEditText) searchView
                .findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.search_forum_hint);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press searches once.
                // Returning true consumes the press.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onActionItemClick(v);
                    return true;
                }
                return false;
            }
        });
        searchEdit.setText(searchWord);
        // Places the cursor after the prefilled word.
        searchEdit.setSelection(searchEdit.length());
        return searchView;
    }

    private View createEmptyView() {
        View noContentLayout = inflate2(R.layout.no_content_layout);
        emptyText = (TextView) noContentLayout.findViewById(R.id.txt_no_content);
        return noContentLayout;
    }

    /**
     * Posted, so it can be called from the background thread. The isShowing checks stop a second
     * show or a dismiss of a dialog that is not shown.
     */
    private void setLoading(final boolean isLoading) {
        if (loadingDialog != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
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
     * Also posted, so the background search can hide or show the list safely from its own thread.
     */
    private void setResultVisible(final boolean isVisible) {
        if (resultView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    resultView
                            .setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Builds the message from the box text at the time the post runs, which can differ from the
     * word that was searched.
     */
    protected void setEmptyVisible(final boolean isVisible) {
        if (emptyView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    emptyView
                            .setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    if (isVisible) {
                        // The &quot; entities become quotation marks when Html.fromHtml renders
                        // the text. %s receives the trimmed text of the edit box, not the stored
                        // searchWord.
                        String format = "没有找到与&quot;<font>%s</font>&quot;有关的搜索结果";
                        emptyText.setText(Html.fromHtml(String.format(format,
                                (searchEdit.getText().toString().trim()))));
                    }
                }
            });
        }
    }

    @Override
    protected int getPageId() {
        return 30408704;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    private void submitSearch() {
        // The keyboard is asked to hide on the next UI pass, whether or not a search follows.
        post(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });

        if (!BBSApplication.isNetworkUnavailable()) {
            // searchWord is always overwritten from the box here. Whitespace-only input trims to
            // empty and gets a toast instead of a request.
            searchWord = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(searchWord)) {
                showToast(R.string.search_input_empty,0);
            } else {
                startSearch();
            }
        } else {
            showToast(R.string.connect_internet_error,0);
        }
    }

    private boolean isInputEmpty() {
        return TextUtils
                .isEmpty(searchEdit.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // Assumes createContentView has already built loadingDialog; it is dismissed here so it is
        // not left attached to a destroyed window.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        fromSearch = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reads the code from the event rather than the keyCode parameter. The event is still
        // passed on to super afterwards.
        if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
            submitSearch();
            searchFrom = 1;
        }
        return super.onKeyUp(keyCode, event);
    }

}
