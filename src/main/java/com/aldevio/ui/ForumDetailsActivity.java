package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ApiRequest;
import unnamed.AppPreferences;
import unnamed.ChildForumAdapter;
import unnamed.DisplayItem;
import unnamed.DraftSender;
import unnamed.DraftStatusListener;
import unnamed.ForumDetailsKeyListener;
import unnamed.ForumFilterAdapter;
import unnamed.ForumThreadAdapter;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ThreadListProtocol;
import unnamed.VoteAdapter;

/**
 * A forum's thread list. Started with the extras FORUM_ID (the forum id as text) and FORUM_TITLE.
 * CATEGORY_LIST is asked first (FetchForumDataTask): child forums head the list, subject categories
 * and orders fill the two filters above it; then the first page of THREAD_LIST is shown, and later
 * pages load as the list scrolls. A filter opens a panel of choices (ForumFilterAdapter); a choice
 * reloads the threads (ForumReloadTask).
 */
public class ForumDetailsActivity extends VoteRefreshActivity implements View.OnClickListener, DraftStatusListener {
    /**
     * A page covers items page*20 onwards. For example, page 3 starts at item 60.
     */
    private static final int PAGE_SIZE = 20;
    private static final int ID_NEW_POST = 1;

    /**
     * Stays 0 when FORUM_ID is missing or not a number, since Long.valueOf(null) throws
     * NumberFormatException.
     */
    private Long forumId = Long.valueOf(0);
    private Integer subjectId = Integer.valueOf(0);
    private Integer orderId = Integer.valueOf(0);
    private String forumTitle;
    /**
     * [0] the forum name, or the message of an answer 300; [1] "1" when new threads may be posted
     * here.
     */
    private String[] forumInfo = new String[2];
    private List childForums = new ArrayList();
    private List subjectCategories = new ArrayList();
    private List orderTypes = new ArrayList();
    private List threads = new ArrayList();
    private int currentPage;
    /**
     * True while a first page of threads is being loaded; the "no threads" text waits for it.
     */
    private volatile boolean loadingMore = true;
    /**
     * Written on worker threads and read on the UI thread. Its identity tells whether a finished
     * request is still the current one.
     */
    private volatile ApiRequest currentTask;

    private ListView listView;
    private TextView emptyView;
    private ChildForumAdapter childForumAdapter;
    private ForumThreadAdapter threadAdapter;
    private View filterPanel;
    private GridView gridView;
    private ForumFilterAdapter filterAdapter;
    private TextView subjectTypeView;
    private TextView sortTypeView;
    private LoadingDialog loadingDialog;

    // Accessors used by the filter adapter and the loading tasks

    public static Long getForumId(ForumDetailsActivity activity) {
        return activity.forumId;
    }

    public static void setForumId(ForumDetailsActivity activity, Long forumId) {
        activity.forumId = forumId;
    }

    public static Integer getSubjectId(ForumDetailsActivity activity) {
        return activity.subjectId;
    }

    public static void setSubjectId(ForumDetailsActivity activity, Integer subjectId) {
        activity.subjectId = subjectId;
    }

    public static Integer getOrderId(ForumDetailsActivity activity) {
        return activity.orderId;
    }

    public static void setOrderId(ForumDetailsActivity activity, Integer orderId) {
        activity.orderId = orderId;
    }

    public static String[] getForumInfo(ForumDetailsActivity activity) {
        return activity.forumInfo;
    }

    public static List getChildForums(ForumDetailsActivity activity) {
        return activity.childForums;
    }

    public static ChildForumAdapter getChildForumAdapter(ForumDetailsActivity activity) {
        return activity.childForumAdapter;
    }

    public static List getSubjectCategories(ForumDetailsActivity activity) {
        return activity.subjectCategories;
    }

    public static List getOrderTypes(ForumDetailsActivity activity) {
        return activity.orderTypes;
    }

    public static List getThreads(ForumDetailsActivity activity) {
        return activity.threads;
    }

    public static ForumThreadAdapter getThreadAdapter(ForumDetailsActivity activity) {
        return activity.threadAdapter;
    }

    public static TextView getSubjectTypeView(ForumDetailsActivity activity) {
        return activity.subjectTypeView;
    }

    public static TextView getSortTypeView(ForumDetailsActivity activity) {
        return activity.sortTypeView;
    }

    public static GridView getGridView(ForumDetailsActivity activity) {
        return activity.gridView;
    }

    public static LoadingDialog getLoadingDialog(ForumDetailsActivity activity) {
        return activity.loadingDialog;
    }

    public static ApiRequest getCurrentTask(ForumDetailsActivity activity) {
        return activity.currentTask;
    }

    public static void setCurrentTask(ForumDetailsActivity activity, ApiRequest task) {
        activity.currentTask = task;
    }

    public static void setCurrentPage(ForumDetailsActivity activity, int page) {
        activity.currentPage = page;
    }

    public static void setLoadingMore(ForumDetailsActivity activity, boolean loadingMore) {
        activity.loadingMore = loadingMore;
    }

    /**
     * Shows or hides the loading dialog; may be called from any thread.
     */
    public static void showLoading(final ForumDetailsActivity activity, final boolean show) {
        activity.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is not shown once the activity is finishing; dismissing always runs.
                if (show && !activity.isFinishing()) {
                    activity.loadingDialog.show();
                } else if (!show) {
                    activity.loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads one page of the forum's threads for the subject category and order (THREAD_LIST), on
     * the calling worker thread, and shows it on the UI thread: in place of the threads shown when
     * reset is set, else after them. showDialog keeps the loading dialog up meanwhile; a key on the
     * dialog cancels the request and the list stays as it was.
     */
    public static void loadThreads(final ForumDetailsActivity activity, final long forumId, final int page,
            int subjectId, int orderId, final boolean reset, boolean showDialog) {
        ThreadListProtocol request = new ThreadListProtocol(activity);
        // Registered before execute, so a newer load or a cancel can replace it while the request
        // runs.
        activity.currentTask = request;
        activity.loadingMore = true;
        if (showDialog) {
            showLoading(activity, true);
        }
        final List result = new ArrayList();
        Object[] maxCount = new Object[1];
        // Blocks this worker thread until the answer comes.
        final int code = request.setInput(Integer.valueOf(page * PAGE_SIZE), Integer.valueOf(PAGE_SIZE),
                Long.valueOf(forumId), Integer.valueOf(subjectId), Integer.valueOf(orderId))
                .setOutput(result, maxCount).execute();
        // The dialog is hidden even when the result is then dropped.
        if (showDialog) {
            showLoading(activity, false);
        }
        // Another request has replaced this one since it started, so its result is not shown.
        if (activity.currentTask != request) {
            Logger.warn("THREAD_LIST of forum " + forumId + " cancelled");
            return;
        }
        activity.currentTask = null;
        activity.post(new Runnable() {
            @Override
            public void run() {
                // A failed request still adds its (possibly partial) result, but stops paging.
                activity.showThreads(forumId, page, code == 200, result, reset);
            }
        });
    }

    private void showThreads(long forumId, int page, boolean loaded, List result, boolean reset) {
        if (reset) {
            threads.clear();
        }
        threads.addAll(result);
        currentPage = page;
        loadingMore = false;
        threadAdapter.setForumId(forumId);
        // Later pages load as the list scrolls only after a full page.
        threadAdapter.setHasMore(loaded && result.size() >= PAGE_SIZE);
        threadAdapter.notifyDataSetChanged();
        // Runs only after a load, so the text does not flash while the first page is on its way.
        emptyView.setVisibility(threads.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before the layout is built: the bar shows the title, and the filter
        // adapter starts from the forum id.
        forumTitle = getIntent().getStringExtra("FORUM_TITLE");
        try {
            forumId = Long.valueOf(getIntent().getStringExtra("FORUM_ID"));
        } catch (NumberFormatException e) {
            Logger.error(e);
        }
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnKeyListener(new ForumDetailsKeyListener(this));
        // filterAdapter is set in createContentView, so this must stay after super.onCreate.
        ForumFilterAdapter.loadForumData(filterAdapter);
        // Removed again in onDestroy; the sender would otherwise keep calling this activity.
        DraftSender.getInstance(getApplicationContext()).addListener(this);
    }

    /**
     * A new thread sent (draft type 1) reloads the first page of threads, on the sender's worker.
     */
    @Override
    public void onSendResult(int code, int draftType, String msg) {
        if (code == 200 && draftType == 1) {
            // Reloads page 0 in place of the list, without the dialog, since this runs on the
            // sender's thread.
            loadThreads(this, forumId.longValue(), 0, subjectId.intValue(), orderId.intValue(), true, false);
        }
    }

    @Override
    protected void onDestroy() {
        DraftSender.getInstance(getApplicationContext()).removeListener(this);
        if (currentTask != null) {
            // Stops the request still running when the screen closes.
            currentTask.cancel();
        }
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(forumTitle);
        actionBar.addActionItem(new DisplayItem(ID_NEW_POST, ID_NEW_POST, null, getLocalizedString(R.string.forum_new_post)));
        return actionBar;
    }

    @Override
    public View createContentView() {
        View layout = LayoutInflater.from(this).inflate(R.layout.forum_details, null);
        subjectTypeView = (TextView) layout.findViewById(R.id.forum_subject_type);
        sortTypeView = (TextView) layout.findViewById(R.id.forum_sort_type);
        layout.findViewById(R.id.forum_subject_layout).setOnClickListener(this);
        layout.findViewById(R.id.forum_sort_layout).setOnClickListener(this);
        emptyView = (TextView) layout.findViewById(R.id.forum_thread_empty);

        filterPanel = layout.findViewById(R.id.forum_filter_panel);
        // A touch beside the choices closes the panel.
        filterPanel.setOnClickListener(this);
        gridView = (GridView) layout.findViewById(R.id.forum_filter_grid);
        filterAdapter = new ForumFilterAdapter(this);
        gridView.setAdapter(filterAdapter);
        gridView.setOnItemClickListener(filterAdapter);

        listView = (ListView) layout.findViewById(R.id.forum_thread_list);
        GridView childForumGrid = new GridView(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // In the list the grid gets the height of all its rows, so it never scrolls itself.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        childForumGrid.setNumColumns(3);
        childForumGrid.setSelector(getLocalizedDrawable(R.drawable.nothing));
        childForumAdapter = new ChildForumAdapter(this, childForumGrid);
        // The grid is added as a header that cannot be selected, so taps go to its own items.
        listView.addHeaderView(childForumGrid, null, false);
        // Takes forumId as it is now, which is why onCreate reads the extras before the layout is
        // built.
        threadAdapter = new ForumThreadAdapter(this, threads, listView, forumId.longValue(), subjectId, orderId);
        // Nothing is paged before the first page has come.
        threadAdapter.setHasMore(false);
        listView.setAdapter(threadAdapter);
        return layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_subject_layout:
                toggleFilterPanel(subjectCategories, "SUBJECT_CATEGORY");
                break;
            case R.id.forum_sort_layout:
                toggleFilterPanel(orderTypes, "ORDER_TYPE");
                break;
            case R.id.forum_filter_panel:
                hideFilterPanel();
                break;
        }
    }

    /**
     * Opens the panel with the choices of one filter; a second tap on the same filter closes it.
     */
    private void toggleFilterPanel(List items, String listType) {
        // Compares list identity, so tapping the other filter switches the panel's contents
        // instead of closing it.
        if (filterPanel.getVisibility() == View.VISIBLE && filterAdapter.getData() == items) {
            hideFilterPanel();
        } else {
            filterAdapter.setData(items, listType);
            filterPanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideFilterPanel() {
        filterPanel.setVisibility(View.GONE);
    }

    @Override
    public void onActionItemClick(View view) {
        super.onActionItemClick(view);
        if (((DisplayItem) view.getTag()).getId() == ID_NEW_POST) {
            // Ignored until CATEGORY_LIST has told whether threads may be posted here.
            if (forumInfo[1] == null) {
                return;
            }
            if (!"1".equals(forumInfo[1])) {
                showToast(R.string.forum_disallow_post, 0);
            } else if (AppPreferences.getInstance(this).getLoginState() == 1) {
                Intent intent = new Intent(this, SendPostActivity.class);
                intent.setAction("SEND");
                // Passed as a long, not as the text FORUM_ID arrived in.
                intent.putExtra("FID", forumId.longValue());
                startActivity(intent);
            } else {
                startActivity(new Intent(this, UCLoginActivty.class));
            }
        }
    }

    /**
     * Threads in a forum list carry no votes.
     */
    @Override
    public VoteAdapter getVoteAdapter2() {
        return null;
    }
}
