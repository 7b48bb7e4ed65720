/*
 * Shows an image post as a swipeable gallery with a caption, a reply count and an overflow menu.
 * The post is loaded by thread id, taken from a draft or the TID extra, into an image list, a
 * common list and a JSON info object that the view-building, menu and paging code all read. The
 * menu's reply, favorite and like actions first pass an access check, which may reload the post
 * and rebuild the menu before running the action. Network calls run through ThreadUtils and apply
 * their results with runOnUiThread. A static stack of open instances lets leaving the last
 * recommendation page close every stacked gallery at once.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.gestureview.GestureImageView;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.DraftInfo;
import com.aldevio.model.ModelInfo;
import com.aldevio.ui.widget.GestureViewPager;
import com.aldevio.ui.widget.MarketViewPager;
import com.aldevio.ui.widget.ReplyPostLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionBarView;
import unnamed.AppPreferences;
import unnamed.DisplayItem;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.OnMenuItemSelectedListener;
import unnamed.BrowseRecord;
import unnamed.HistoryManager;
import unnamed.ImagePagerAdapter;
import unnamed.LoadResultChecker;
import unnamed.PageContentLayout;
import unnamed.PageTracker;
import unnamed.PostActions;
import unnamed.PostLoader;
import unnamed.ShareHelper;
import unnamed.TrackPath;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.Logger;

public class ImagePostDetailsActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ShareHelper.ShareCallback, OnBackClickListener, OnMenuItemSelectedListener {

    /**
     * Shared by every instance of this activity: onCreate pushes, finish pops only the top
     * instance, and onDestroy removes an instance from wherever it sits.
     */
    private static final Deque<ImagePostDetailsActivity> activityStack = new ArrayDeque<>();
    /**
     * Thread id of the post; -1 when neither a draft nor the TID extra supplies one, and replaced
     * by the TID in the response whenever readPostInfo runs.
     */
    private long tid;
    private TextView postContentView;
    private TextView replyCountView;
    private List<ModelInfo> modelList;
    private List<CommonInfo> commonList;
    private GestureViewPager viewPager;
    private JSONObject postInfo;
    private ImagePagerAdapter adapter;
    private ShareHelper shareHelper;
    private ReplyPostLayout replyLayout;
    private LinearLayout originalPart;
    private DraftInfo draftInfo;
    private View bottomContent;
    private View bottomText;
    private String postUrl;
    /**
     * A positive value means the post is favorited and is the id passed to removeFavorite; -1 or
     * any other non-positive value means it is not favorited.
     */
    private long favoriteId;
    /**
     * Once true, no code here sets it back to false, so the like menu item stops sending requests.
     */
    private boolean liked;

    @Override
    public ActionBarView getActionBarView() {
        return getTitleBar();
    }

    protected int getUiNode() {
        return 65011712;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A draft takes precedence over the TID extra; the id comes from the draft's currently
        // selected thread.
        draftInfo = (DraftInfo) getIntent().getParcelableExtra("my_draft_data");
        if (draftInfo != null) {
            tid = draftInfo.getThreadInfo(draftInfo.getCurrentPosition()).tid;
        } else {
            tid = getIntent().getLongExtra("TID", -1L);
        }
        super.onCreate(savedInstanceState);
        shareHelper = new ShareHelper(this);
        contentView.setBackgroundColor(loadColor(R.color.expanded_menu_bg_gray));
        // Pushed last, so the newest gallery is on top when its finish() runs.
        activityStack.push(this);
    }

    @Override
    public void finish() {
        // Only the top instance pops itself. An older instance that finishes leaves the stack
        // alone here, and onDestroy removes it later.
        if (!activityStack.isEmpty() && activityStack.peek() == this) {
            activityStack.pop();
            // Leaving from the final recommendation page closes every stacked gallery. Each one is
            // popped before its finish() runs, so it no longer finds itself on top and does not
            // touch the stack again.
            if (isLastPage()) {
                while (!activityStack.isEmpty()) {
                    ImagePostDetailsActivity activity = activityStack.pop();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers instances finished out of order or destroyed by the system, so no destroyed
        // activity stays referenced by the static stack.
        activityStack.remove(this);
        if (replyLayout != null) {
            replyLayout.clearInput();
        }
        super.onDestroy();
    }

    public int getStatusBarColor() {
        return loadColor(R.color.black);
    }

    @Override
    public View createContentView() {
        // loadData fills postInfo and both lists. createLoadedView, hasContent and
        // getNoContentText then read those fields.
        PageContentLayout pageContentLayout = new PageContentLayout(this) {
            @Override
            public boolean loadData(View view) {
                boolean loadResult = loadPostData(view);
                // A browse-history record is added only when the load succeeds and POST_URL is
                // non-empty; it stores the current time in milliseconds as a string, with type 1.
                if (loadResult) {
                    String postUrl = postInfo.optString("POST_URL");
                    if (!StringUtils.isEmpty(postUrl)) {
                        BrowseRecord record = new BrowseRecord();
                        record.setTid(tid);
                        record.setTitle(postInfo.optString("POST_TITLE"));
                        record.setTime(System.currentTimeMillis() + "");
                        record.setUrl(postUrl);
                        record.setType(1L);
                        HistoryManager.getInstance(ImagePostDetailsActivity.this).addRecord(record);
                    }
                }
                return loadResult;
            }

            @Override
            public View createLoadedView() {
                // readPostInfo must come first, because setupActionBarItems uses the favoriteId it
                // reads.
                readPostInfo();
                setupActionBarItems();

                View bodyView = inflate2(R.layout.activity_image_post_details, this, false);
                bodyView.findViewById(R.id.view_original_post).setOnClickListener(ImagePostDetailsActivity.this);

                originalPart = (LinearLayout) bodyView.findViewById(R.id.original_part);
                replyLayout = (ReplyPostLayout) bodyView.findViewById(R.id.replyPostLayout);
                replyLayout.setDependencyActivityUiNode(getUiNode());
                replyLayout.setDraftType(7);

                // The reply text saved in the draft is restored after a 200 ms delay. A failure
                // while building the draft info is only logged, so the gallery still shows.
                if (draftInfo != null) {
                    try {
                        // 草稿数据，恢复回复内容
                        final CommonInfo info = new CommonInfo();
                        DraftInfo.ThreadInfo threadInfo = draftInfo.getThreadInfo(draftInfo.getCurrentPosition());
                        info.setId(threadInfo.tid);
                        info.setPostUrl(threadInfo.url);
                        info.setTitle(threadInfo.title);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                replyLayout.loadDraft(originalPart, info, draftInfo);
                            }
                        }, 200);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                bottomContent = bodyView.findViewById(R.id.bottom_content);
                bottomText = bodyView.findViewById(R.id.bottom_text);

                TextView recommendTitle = (TextView) bodyView.findViewById(R.id.recommend_title);
                recommendTitle.setText(postInfo.optString("POST_TITLE"));

                postContentView = (TextView) bodyView.findViewById(R.id.post_content);
                replyCountView = (TextView) bodyView.findViewById(R.id.view_original_reply);
                replyCountView.setOnClickListener(ImagePostDetailsActivity.this);

                // A count of exactly "0" hides the reply-count link.
                String replyCount = postInfo.optString("REPLY_COUNT");
                updateReplyCount(replyCount);

                viewPager = (GestureViewPager) bodyView.findViewById(R.id.viewPager);
                // On each touch-down the keyboard and reply panels are hidden. The dispatcher
                // returns false, so the pager still receives the touch and swipes normally.
                viewPager.setTouchDispatcher(new MarketViewPager.TouchDispatcher() {
                    @Override
                    public boolean dispatch(MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN && replyLayout != null) {
                            dismissReplyLayout();
                            replyLayout.hideChildren(replyLayout.containerPart);
                        }
                        return false;
                    }
                }); // hide the keyboard and reply panels on touch
                adapter = new ImagePagerAdapter(ImagePostDetailsActivity.this, modelList, commonList);
                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(ImagePostDetailsActivity.this);
                // On a fresh pager, setCurrentItem(0) does not call onPageSelected, so the title
                // and caption of the first page are set by the direct call below.
                viewPager.setCurrentItem(0);
                updatePageInfo(0);
                return bodyView;
            }

            protected void onContentShown(View view) {
            }

            @Override
            public boolean hasContent() {
                // No content when the load produced no image entries.
                return modelList != null && modelList.size() > 0;
            }

            @Override
            public String getNoContentText() {
                // A non-empty MSG from the server replaces the default no-content text.
                String message = postInfo.optString("MSG");
                if (StringUtils.isEmpty(message)) {
                    message = super.getNoContentText();
                }
                return message;
            }
        };
        pageContentLayout.startLoad();
        pageContentLayout.setBackgroundColor(loadColor(R.color.black));
        return pageContentLayout;
    }

    @Override
    public ActionBarView createActionBar() {
        setActionListener(this);
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setBackListener(this);
        // Parent "more" item; setupActionBarItems later attaches the reply, share, favorite, like
        // and save sub-items to it.
        actionBar.addItem(R.id.more, R.drawable.actionbar_pop_down, null);
        actionBar.setBackgroundColor(loadColor(R.color.black));
        return actionBar;
    }

    private void updateReplyCount(String replyCount) {
        // Only the exact string "0" hides the view; any other value, including an empty one, is
        // shown through the reply_count format.
        if ("0".equals(replyCount)) {
            replyCountView.setVisibility(View.GONE);
        } else {
            replyCountView.setText(getLocalizedFormat(R.string.reply_count, new Object[]{replyCount}));
        }
    }

    private void setupActionBarItems() {
        ActionBarLayout actionBarWidget = getTitleBar();
        // Adds the five sub-items; both content creation and the access-check reload call this, so
        // callers must clear old sub-items first.
        actionBarWidget.addToParent(new DisplayItem(R.id.more, R.id.click_to_reply, R.drawable.ic_replies_white, getLocalizedString(R.string.reply_title)));
        actionBarWidget.addToParent(new DisplayItem(R.id.more, R.id.share, R.drawable.bn_share_white, getLocalizedString(R.string.share_dialog_title)));
        actionBarWidget.addToParent(new DisplayItem(R.id.more, R.id.post_add_favorite, R.drawable.ic_collect_white,
                getLocalizedString(R.string.detail_post_add_favorite)));
        actionBarWidget.addToParent(new DisplayItem(R.id.more, R.id.click_dianzan, R.drawable.ic_like_white, getLocalizedString(R.string.zan)));
        actionBarWidget.addToParent(new DisplayItem(R.id.more, R.id.download_btn, R.drawable.ic_save_white, getLocalizedString(R.string.save)));

        // Draws the like icon as selected when the server reports the post as already liked.
        if (postInfo.optInt("ZANED", 0) == 1) {
            markLiked();
        }
        updateFavoriteState(favoriteId);
    }

    @Override
    public void onMenuItemSelected(DisplayItem item) {
        // Dispatches by sub-item id. Save and share run at once, favorite and reply go through
        // checkAccess, and like goes through it only if not yet liked.
        switch (item.getId()) {
            case R.id.download_btn: {
                // The image saved is the one at the pager's current index in modelList.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 记录下载
                        TrackPath.push(getUiNode());
                        TrackPath.onEvent(ImagePostDetailsActivity.this, 65011718);

                        final ModelInfo modelInfo = modelList.get(viewPager.getCurrentItem());
                        PostActions.saveImage(ImagePostDetailsActivity.this, modelInfo.getImageUrl());
                    }
                });
                break;
            }
            case R.id.post_add_favorite: {
                checkAccess(R.id.post_add_favorite, new Runnable() {
                    @Override
                    public void run() {
                        // The current favoriteId decides between a remove and an add request.
                        if (favoriteId > 0) {
                            removeFavorite();
                        } else {
                            addFavorite();
                        }
                    }
                });
                break;
            }
            case R.id.share: {
                // 记录分享
                TrackPath.push(getUiNode());
                TrackPath.onEvent(this, 65011714);
                // Passes this activity as the callback, so getShareContent and getShareTitle
                // supply per-channel text.
                shareHelper.share(getPostTitle(), getSharePost(), getShareIcon(), getShareUrl(), this);
                break;
            }
            case R.id.click_to_reply: {
                checkAccess(R.id.click_to_reply, new Runnable() {
                    @Override
                    public void run() {
                        // 记录回复
                        TrackPath.push(getUiNode());
                        TrackPath.onEvent(ImagePostDetailsActivity.this, 65011713);
                        startReply();
                    }
                });
                break;
            }
            case R.id.click_dianzan: {
                // If the post is already liked, the tap does nothing and no access check is made.
                if (!liked) {
                    checkAccess(R.id.click_dianzan, new Runnable() {
                        @Override
                        public void run() {
                            likePost();
                        }
                    });
                }
                break;
            }
        }
    }

    private String getPostTitle() {
        return postInfo.optString("POST_TITLE");
    }

    private String getShareUrl() {
        return postInfo.optString("SHAREURL");
    }

    private String getShareIcon() {
        return postInfo.optString("SHARE_ICON");
    }

    private String getSharePost() {
        return postInfo.optString("SHAREPOST");
    }

    private String getSinaShare() {
        return postInfo.optString("SINASHARE");
    }

    @Override
    public String getShareContent(int shareType) {
        // Share types 1 to 4 use the SHAREPOST text. Type 5 joins title, a space, the share URL
        // and a fixed suffix; a title "T" and URL "u" give "T u" followed by the suffix. Type 6
        // joins the URL and the SINASHARE text. Any other type gets null.
        switch (shareType) {
            case 1:
            case 2:
            case 3:
            case 4: {
                return getSharePost();
            }
            case 5: {
                return getPostTitle() + " " + getShareUrl() + " （来自@示例社区）";
            }
            case 6: {
                return getShareUrl() + " " + getSinaShare();
            }
        }
        return null;
    }

    @Override
    public String getShareTitle(int shareType) {
        // Types 1, 3, 4 and 6 use the post title, type 2 uses the SHAREPOST text, and type 5 and
        // unknown types get null.
        switch (shareType) {
            case 1:
            case 3:
            case 4:
            case 6: {
                return getPostTitle();
            }
            case 2: {
                return getSharePost();
            }
        }
        return null;
    }

    @Override
    public void onActionItemClick(View parent) {
        // Hides the reply keyboard before the overflow menu opens.
        dismissReplyLayout();
        super.onActionItemClick(parent);
    }

    private void checkAccess(int userAccessActionId, Runnable runnable) {
        // A non-zero access key from preferences counts as granted; zero takes the reload path.
        onAccessChecked(userAccessActionId, runnable, AppPreferences.getInstance(this).getAccessKey() != 0);
    }

    /**
     * Without a grant, the post is reloaded with progress dialog 12 showing. On success the info
     * is re-read and the menu rebuilt before the action runs; on failure a connection-error toast
     * is shown and the action is dropped. With a grant, the action runs at once through
     * PostActions.checkAndRun.
     */
    private void onAccessChecked(final int userAccessActionId, final Runnable runnable, final boolean grant) {
        if (!grant) {
            showDialogSafely(12);

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The load blocks until it finishes, so it runs on the background thread; the
                    // UI updates below happen on the main thread.
                    final boolean loadResult = loadPostData(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogSafely(12);

                            if (loadResult) {
                                readPostInfo();
                                // The old sub-items are cleared first; otherwise
                                // setupActionBarItems would add a second set of five.
                                getTitleBar().findItemById(R.id.more).getSubItems().clear();
                                setupActionBarItems();
                                PostActions.checkAndRun(ImagePostDetailsActivity.this, runnable);
                            } else {
                                BBSApplication.getInstance().showToastResource(R.string.connect_internet_error, 1);
                            }
                        }
                    });
                }
            });
        } else {
            PostActions.checkAndRun(this, runnable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll movement hides the whole reply panel, not just the keyboard.
        hideReplyLayout();
    }

    @Override
    public void onPageSelected(int position) {
        updatePageInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Releases the GestureImageView of each page currently attached to the pager; children without
     * a gesture_image view are skipped.
     */
    private void releaseGestureImages(ViewPager viewPager) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View image = viewPager.getChildAt(i).findViewById(R.id.gesture_image);
            if (image != null && image instanceof GestureImageView) {
                ((GestureImageView) image).release();
            }
        }
    }

    /**
     * Indexes at or beyond modelList.size() are the extra page after the images. For example, with
     * 5 images, index 5 clears the title and hides the caption bar and menu. Index 2 shows that
     * image's caption, formats the title with 3 and 5, and shows the bar and menu again.
     */
    private void updatePageInfo(int position) {
        releaseGestureImages(viewPager);
        View menuButton = getTitleBar().getItemView(R.id.more);
        if (position >= modelList.size()) {
            getTitleBar().setTitle(getLocalizedString(R.string.image_post_recommend));
            getTitleBar().setTitle("");
            bottomContent.setVisibility(View.INVISIBLE);
            bottomText.setVisibility(View.INVISIBLE);
            menuButton.setVisibility(View.INVISIBLE);
        } else {
            ModelInfo modelInfo = modelList.get(position);
            String modelDesc = modelInfo.getContent();
            // A blank caption keeps the text of the previous page rather than clearing it.
            if (!StringUtils.isEmptyOrBlank(modelDesc, true)) {
                postContentView.setText(modelDesc);
            }
            String pageInfo = getLocalizedFormat(R.string.current_index, new Object[]{position + 1, modelList.size()});
            getTitleBar().setTitle(" ");
            getTitleBar().setTitle(pageInfo);
            bottomContent.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    public ActionBarLayout getTitleBar() {
        return (ActionBarLayout) super.getActionBarView();
    }

    private void markLiked() {
        liked = true;
        getTitleBar().findItemById(R.id.more).getSubItem(R.id.click_dianzan)
                .setIcon(R.drawable.ic_like_white_selected);
    }

    /**
     * Each call replaces both lists and postInfo with fresh objects. postInfo is taken from the
     * loader's first result even when the load fails; true means the result checker reported no
     * error.
     */
    private boolean loadPostData(View contentView) {
        PostLoader imagePostLoader = new PostLoader(this);
        imagePostLoader.setPath(TrackPath.getPath());
        modelList = new ArrayList<>();
        commonList = new ArrayList<>();
        int result = imagePostLoader.setInput(new Object[]{String.valueOf(tid)})
                .setOutput(null, modelList, commonList).execute();
        postInfo = (JSONObject) imagePostLoader.getResultData()[0];

        return !LoadResultChecker.isError(result);
    }

    /**
     * Stores the id and switches icon and title between the "remove" form (positive id) and the
     * "add" form (any other id).
     */
    private void updateFavoriteState(long favoriteId) {
        this.favoriteId = favoriteId;
        boolean added = this.favoriteId > 0;
        DisplayItem actionBarItem = getTitleBar().findItemById(R.id.more).getSubItem(R.id.post_add_favorite);
        actionBarItem.setIcon(added ? R.drawable.ic_collect_white_selected : R.drawable.ic_collect_white);
        actionBarItem.setTitle(getLocalizedString(added ? R.string.detail_post_remove_favorite
                : R.string.detail_post_add_favorite));
    }

    /**
     * Missing fields default to not favorited (-1), tid -1, not liked and an empty URL. tid is
     * overwritten with the id returned by the server.
     */
    private void readPostInfo() {
        favoriteId = postInfo.optLong("FAV_ID", -1);
        tid = postInfo.optLong("TID", -1);
        liked = postInfo.optInt("ZANED", 0) == 1;
        postUrl = postInfo.optString("POST_URL");
    }

    /**
     * If the post is already favorited, only a toast is shown. Otherwise the request runs in the
     * background, and only a positive returned id updates the menu state.
     */
    private void addFavorite() {
        if (favoriteId > 0) {
            showToast(R.string.detail_post_add_ok, 1);
        } else {
            showDialogSafely(12);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // 记录收藏
                    TrackPath.push(getUiNode());
                    String path = TrackPath.onEvent(ImagePostDetailsActivity.this, 65011715);

                    final long favId = PostActions
                            .addFavorite(ImagePostDetailsActivity.this, tid, path);
                    if (favId > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFavoriteState(favId);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the stored favoriteId; on success the state resets to -1, and on failure the menu
     * stays unchanged.
     */
    private void removeFavorite() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 记录取消收藏
                TrackPath.push(getUiNode());
                String path = TrackPath.onEvent(ImagePostDetailsActivity.this,
                        65011716);

                boolean success = PostActions
                        .removeFavorite(ImagePostDetailsActivity.this, favoriteId, path);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFavoriteState(-1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks the post as liked only after the request reports success, so a failed like can be
     * retried.
     */
    private void likePost() {
        if (liked) {
            showToast(R.string.zan_success, 1);
        } else {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // 记录点赞
                    TrackPath.push(getUiNode());
                    String path = TrackPath.onEvent(ImagePostDetailsActivity.this, 65011717);

                    boolean success = PostActions.likePost(
                            ImagePostDetailsActivity.this, tid, path);
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                markLiked();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper gets the result first; if it handles it, nothing else runs.
        if (shareHelper != null && shareHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
            // Request codes 1 and 9 belong to the reply layout and are forwarded to it when the
            // layout exists.
            case 1:
            case 9: {
                if (replyLayout != null) {
                    replyLayout.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // 4081 is the request code onClick uses to open the full post. Its result is applied
            // only on RESULT_OK and once content has been built.
            case 4081: {
                if (resultCode == RESULT_OK && adapter != null) {
                    // 更新收藏信息
                    long favId = data.getLongExtra("FAV_ID", -1);
                    if (favId > 0) {
                        updateFavoriteState(favId);
                    }
                    // 更新点赞信息
                    if (data.getBooleanExtra("CHECKZANED", false)) {
                        markLiked();
                    }
                    // 更新回复数目
                    String totalReplyCount = data.getStringExtra("TOTAL_REPLY_COUNT");
                    // A returned count of "0" falls back to the REPLY_COUNT from the original
                    // load.
                    totalReplyCount = "0".equals(totalReplyCount) ? postInfo.optString("REPLY_COUNT") : totalReplyCount;
                    updateReplyCount(totalReplyCount);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same overflow menu as the "more" button.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onActionItemClick(getTitleBar().getItemView(R.id.more));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        // Once content is built, back goes to the reply layout; finish runs directly only while
        // there is no reply layout.
        if (replyLayout != null) {
            replyLayout.handleBackPressed();
        } else {
            finish();
        }
    }

    private void startReply() {
        // A reply needs a network connection and a non-zero ALLOWPOST. The panel opens only after
        // login, with the input focused and the keyboard shown.
        if (BBSApplication.isNetworkUnavailable()) {
            showToast(getLocalizedString(R.string.connect_internet_error), 1);
        } else if (postInfo.optInt("ALLOWPOST", 0) == 0) {
            showToast(getLocalizedString(R.string.disallow_reply), 1);
        } else {
            PostActions.runAfterLogin(this, new Runnable() {
                @Override
                public void run() {
                    replyLayout.setVisibility(View.VISIBLE);
                    replyLayout.loadPostInfo(originalPart, buildReplyInfo(),
                            postInfo);
                    replyLayout.inputPart.setVisibility(View.VISIBLE);
                    replyLayout.hideChildren(replyLayout.containerPart);
                    replyLayout.replyInput.requestFocus();
                    showKeyboard(replyLayout.replyInput, true);
                }
            });
        }
    }

    /**
     * Builds reply metadata from the stored post URL and the loaded title; a missing TID gives 0.
     */
    private CommonInfo buildReplyInfo() {
        CommonInfo info = new CommonInfo();
        info.setPostUrl(postUrl);
        info.setTitle(postInfo.optString("POST_TITLE"));
        info.setId(postInfo.optLong("TID"));
        return info;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking runs only for a positive page id, with start in onResume and end in
        // onPause.
        if (getPageId() > 0)
            PageTracker.getInstance().onPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getPageId() > 0)
            PageTracker.getInstance().onPageStart(getPageId(), this);
    }

    @Override
    public void onClick(View v) {
        // Both links open the full post with request code 4081, so onActivityResult can sync
        // favorite, like and reply count. The reply link adds the reply-only action.
        switch (v.getId()) {
            case R.id.view_original_post: {
                // 记录详情
                TrackPath.push(getUiNode());
                TrackPath.onEvent(ImagePostDetailsActivity.this, 65011719);

                PostActions.openPost(this, postUrl, null,
                        4081, -1);
                break;
            }
            case R.id.view_original_reply: {
                // 记录回复列表
                TrackPath.push(getUiNode());
                TrackPath.onEvent(ImagePostDetailsActivity.this, 65011720);

                PostActions.openPost(this, postUrl,
                        "action_view_reply_only", 4081,
                        -1);
                break;
            }
        }
    }

    /**
     * Only hides the keyboard and leaves the reply panel visible, unlike hideReplyLayout.
     */
    private void dismissReplyLayout() {
        if (replyLayout != null) {
            replyLayout.hideKeyboard();
        }
    }

    private void hideReplyLayout() {
        if (replyLayout != null) {
            replyLayout.inputPart.setVisibility(View.INVISIBLE);
            replyLayout.hideChildren(replyLayout.containerPart);
            replyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when the adapter has a recommendation page and the pager is on its final page; for
     * example, 6 pages with current item 5.
     */
    private boolean isLastPage() {
        return adapter != null && adapter.hasRecommendPage() && (adapter.getPageCount() == viewPager.getCurrentItem() + 1);
    }

    /**
     * Gray styling for the overflow menu: item background, text color and divider color.
     */
    protected int getMenuItemBackground() {
        return R.drawable.ab_menu_item_gray;
    }

    protected int getMenuTextColor() {
        return R.color.color_C1;
    }

    protected int getMenuDividerColor() {
        return R.color.expanded_menu_divider_gray;
    }
}
