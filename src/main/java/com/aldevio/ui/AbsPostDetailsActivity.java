/*
 * Base screen for a post shown as a web page. It takes the post from a draft or from the launching
 * intent, fills share and reply fields from the id-info JSON the page sends, and answers page
 * callbacks such as image preview, user page, medal detail and replying to a user. Share text is
 * built per share type from those fields, and favorites are added or removed on a worker thread
 * behind a progress dialog. The pending action and the favorite id are shared between the UI
 * thread, worker threads and delayed callbacks, guarded by the activity's own lock. runWithTimeout
 * stores an action and reloads the page, and onIdInfo runs that action once fresh id info arrives.
 */
package com.aldevio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.DraftInfo;
import com.aldevio.ui.widget.ReplyPostLayout;
import com.aldevio.ui.widget.UILImageView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TrackPath;
import unnamed.ThreadUtils;
import unnamed.ShareHelper;
import unnamed.AddFavoriteRequest;
import unnamed.RemoveFavoriteRequest;
import unnamed.AppConfig;
import unnamed.StatsReporter;
import unnamed.CustomDialog;
import unnamed.PostActions;
import unnamed.PageTracker;
import unnamed.ClickUtils;
import unnamed.Logger;
import unnamed.StringUtils;

public abstract class AbsPostDetailsActivity extends WebPagePagingActivity implements ShareHelper.ShareContentProvider {

    /**
     * Set in onCreate ahead of the parent's onCreate; hideSoftInput uses it to close the keyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Intent action read in onCreate; getViewMode switches to mode 1 when it equals
     * action_view_reply_only.
     */
    protected String action;
    protected CommonInfo postInfo;
    /**
     * Last id-info JSON handed to onIdInfo; null until the page has sent it.
     */
    protected JSONObject idInfo;
    /**
     * Appended to share content for share type 6; an empty string when the id info lacks
     * SINASHARE, since optString returns "" for missing keys.
     */
    protected String sinaShare;
    /**
     * -1 when the id info has no FID; passed as the first argument of the dltj script call.
     */
    protected long fid;
    /**
     * True only when ALLOWPOST is 1; isReplyAllowed reads it before any reply is started.
     */
    protected boolean allowPost;
    protected ShareHelper shareManager;

    /**
     * The share fields below stay null until onIdInfo runs, and become empty strings for keys the
     * id info lacks.
     */
    private String sharePost;
    private String shareUrl;
    private String shareTitle1;
    private String shareTitle2;
    private String shareIcon;
    /**
     * Action stored by runWithTimeout, then either run once by onIdInfo or cleared by the
     * one-minute check; read and written only while holding the activity's lock.
     */
    private Runnable pendingRunnable;

    /**
     * onIdInfo, onReplyRefresh, replyToUser and showReplyInput all go through these two subclass
     * hooks.
     */
    protected abstract ReplyPostLayout getReplyLayout();
    protected abstract LinearLayout getReplyContainer();

    protected final String getSharePost() {
        return sharePost;
    }

    @Override
    protected String getPageUrl() {
        // Null until parseIntent has set postInfo, or when it has no POST_INFO to read.
        return postInfo != null ? postInfo.getUrl() : null;
    }

    @Override
    public String getShareTitle(int type) {
        String shareTitle = null;
        if (isSpecialType()) {
            switch (type) {
                case 1:
                case 3:
                case 4:
                case 6:
                    shareTitle = shareTitle1;
                    break;

                case 2:
                    shareTitle = shareTitle2 + "-" + postInfo.getTitle();
                    break;
            }
        }
        return shareTitle;
    }

    @Override
    public String getShareContent(int type) {
        String shareContent = null;
        if (isSpecialType()) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                    shareContent = postInfo.getTitle() + " " + getSharePost();
                    break;
                case 5:
                    shareContent = postInfo.getTitle() + " " + getShareUrl() + " （来自@示例社区）";
                    break;
                case 6:
                    shareContent = postInfo.getTitle() + " " + getShareUrl() + " " + sinaShare;
                    break;
            }
        } else {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                    shareContent = getSharePost();
                    break;
                case 5:
                    shareContent = postInfo.getTitle() + " " + getShareUrl() + " （来自@示例社区）";
                    break;
                case 6:
                    shareContent = getShareUrl() + " " + sinaShare;
                    break;
            }
        }
        return shareContent;
    }

    protected String getShareUrl() {
        return shareUrl;
    }

    protected String getShareIcon() {
        return shareIcon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);

        // Created after the parent's onCreate; onDestroy and onActivityResult null-check it in
        // case creation stopped before this line.
        shareManager = new ShareHelper(this);

        action = getIntent().getAction();
    }

    @Override
    protected void parseIntent() {
        Intent intent = getIntent();
        DraftInfo draftInfo = intent.getParcelableExtra("my_draft_data");
        if (draftInfo != null) {
            DraftInfo.ThreadData threadData = draftInfo.getThreadData(draftInfo.getThreadIndex());
            postInfo = new CommonInfo();
            postInfo.setId(threadData.id);
            postInfo.setUrl(threadData.url);
            postInfo.setTitle(threadData.title);
        } else {
            postInfo = (CommonInfo)intent.getParcelableExtra("POST_INFO");
        }
    }

    @Override
    public void onActionItemClick(View v) {
        switch(v.getId()) {
            case R.id.share:
                share();
                break;
        }
        // The parent still receives every click, including share.
        super.onActionItemClick(v);
    }

    protected void share() {
        // When ClickUtils reports a fast repeat click, nothing is shared or logged.
        if (!ClickUtils.isFastClick()) {
            // The click code depends on the page type; it is both pushed onto the track path and
            // sent as an event.
            final int id = isSpecialType() ? 20971534 : 20971521;
            reportClick(id);
            TrackPath.onEvent(this, id);

            // The keyboard is closed before the share UI opens.
            hideSoftInput();

            shareManager.share(postInfo.getTitle(), getSharePost(), getShareIcon(), getShareUrl(), this);
            // The long post id is cast to int for the share report.
            ShareHelper.reportShare((int) postInfo.getId(), 1);
        }
    }

    /**
     * Only pushes the id onto the track path; reportClick also sends the path.
     */
    protected void logClick(int id) {
        TrackPath.push(id);
    }

    protected void reportClick(int id) {
        logClick(id);
        // The whole current path is reported, including the id just pushed.
        StatsReporter.getInstance().report(TrackPath.getPath());
    }

    protected abstract int getAddFavoriteCode();
    protected abstract int getRemoveFavoriteCode();

    /**
     * Does nothing when no view has focus; otherwise the focused view's window token is used to
     * close the keyboard.
     */
    protected void hideSoftInput() {
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the parent tears the activity down.
        if (shareManager != null) {
            shareManager.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper gets the first chance at results; the parent sees a result only when
        // there is no helper or the helper did not handle it.
        if (shareManager == null || !shareManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static hook for download events. Only a post details screen calls the page's dltj script,
     * with forum id, post id, current user id and the URL-encoded package name; any other activity
     * only logs the debug line.
     */
    public static void analysisDownload(MarketBaseActivity activity, String packageName) {
        Logger.debug("analysisDownload " + activity.getClass().getSimpleName() + " url=" + packageName);
        if (activity instanceof AbsPostDetailsActivity) {
            AbsPostDetailsActivity replyBase = (AbsPostDetailsActivity) activity;
            replyBase.invokeJs("dltj",
                new Object[]{replyBase.fid,
                    replyBase.postInfo.getId(), AppConfig.getInstance(activity).getUserId(),
                    URLEncoder.encode(packageName)});
        }
    }

    @Override
    protected void onIdInfo(JSONObject arguments) {
        Logger.debug("getIdInfo:" + arguments);

        idInfo = arguments;
        sharePost = arguments.optString("SHAREPOST");
        shareUrl = arguments.optString("SHAREURL");
        shareTitle1 = arguments.optString("SHARE_TITLE1");
        shareTitle2 = arguments.optString("SHARE_TITLE2");
        shareIcon = arguments.optString("SHARE_ICON");
        sinaShare = arguments.optString("SINASHARE");
        // A missing TID gives -1 and a missing POST_TITLE gives an empty title, replacing what
        // parseIntent set.
        postInfo.setId(arguments.optLong("TID", -1));
        postInfo.setTitle(arguments.optString("POST_TITLE"));
        allowPost = arguments.optInt("ALLOWPOST", 0) == 1;
        fid = arguments.optLong("FID", -1);

        getReplyLayout().loadPostInfo(getReplyContainer(), postInfo, arguments);

        // Taking and clearing under the same lock as runWithTimeout and its delayed check means a
        // stored action is either run here or dropped there, not both.
        synchronized (this) {
            if (pendingRunnable != null) {
                final Runnable pending = pendingRunnable;
                pendingRunnable = null;

                // Posting through runOnUiThread keeps the action on the UI thread whatever thread
                // delivered the id info.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pending.run();
                    }
                });
            }
        }
    }

    @Override
    protected void onNoData() {

    }

    /**
     * Type 1 pages get share titles and title-prefixed share content.
     */
    protected boolean isSpecialType() {
        return pageType == 1;
    }

    @Override
    protected int getViewMode() {
        int mode;
        // A null action gives mode 0, since equals is called on the literal.
        if ("action_view_reply_only".equals(action)) {
            mode = 1;
        } else {
            mode = 0;
        }
        return mode;
    }

    @Override
    protected void onApplyStateChange(String params) {
        Logger.debug("onApplyStateChangeJI:" + params);
    }

    /**
     * Any id above zero counts as favorited; a successful removal sets it to -1.
     */
    protected boolean isFavorited() {
        return getFavoriteId() > 0;
    }

    /**
     * Worker threads in the favorite actions write this while the UI thread reads it, so both
     * sides hold the activity lock.
     */
    private void setFavoriteId(long id) {
        synchronized (this) {
            favoriteId = id;
        }
    }

    protected long getFavoriteId() {
        synchronized (this) {
            return favoriteId;
        }
    }

    /**
     * Runs after login. It shows dialog 12 and sends AddFavoriteRequest with the post id on a
     * worker thread. Codes 200 and 2002 both store the returned FAV_ID and refresh the favorite
     * state on the UI thread. Code 200 shows the success toast, while 2002 and any other code show
     * the server's MSG or, when there is none, the local failure text.
     */
    protected void clickAddFavorite() {
        runAfterLogin(R.id.post_add_favorite, new Runnable() {
            @Override
            public void run() {
                if (isFavorited()) {
                    showToast(R.string.detail_post_add_ok, Toast.LENGTH_LONG);
                    dismissDialogSafely(12);
                }

                PostActions.log("AbsPostDetailsActivity clickAddFavorited id:%s", postInfo.getId());
                showDialogSafely(12);
                ThreadUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        PostActions.log("AbsPostDetailsActivity clickAddFavorited start id:%s", postInfo.getId());
                        logClick(getAddFavoriteCode());
                        TrackPath.onEvent(AbsPostDetailsActivity.this, getAddFavoriteCode());

                        AddFavoriteRequest fetcher = new AddFavoriteRequest(AbsPostDetailsActivity.this);
                        fetcher.setStatPath(TrackPath.getPath());
                        // The request fills this map with its result fields, such as MSG and
                        // FAV_ID.
                        Map<String, String> data = new HashMap<String, String>(2);
                        String msg = null;

                        int ret = fetcher.setParams(new Object[]{postInfo.getId()}).setResultHolder(data).request();
                        if (data.size() > 0) {
                            msg = data.get("MSG");
                        }

                        if (ret == 200) {
                            setFavoriteId(Long.valueOf(data.get("FAV_ID")));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshFavoriteState();
                                }
                            });
                            showToast(R.string.detail_post_add_ok, Toast.LENGTH_LONG);
                        } else if (ret == 2002) {
                            setFavoriteId(Long.valueOf(data.get("FAV_ID")));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshFavoriteState();
                                }
                            });

                            if (msg == null) {
                                msg = getLocalizedString(R.string.detail_post_add_failed);
                            }
                            showToast(msg, Toast.LENGTH_LONG);
                        } else {
                            if (msg == null) {
                                msg = getLocalizedString(R.string.detail_post_add_failed);
                            }
                            showToast(msg, Toast.LENGTH_LONG);
                        }

                        PostActions.log("AbsPostDetailsActivity clickAddFavorited finish id:%s", postInfo.getId());
                        // Reached on every result code, so the dialog shown before the request is
                        // closed.
                        dismissDialogSafely(12);
                    }
                });
            }
        });
    }

    /**
     * Sends RemoveFavoriteRequest with the stored favorite id. On 200 the id becomes -1, so
     * isFavorited turns false. The dialog is closed and the favorite state refreshed on the UI
     * thread whether or not removal succeeded.
     */
    protected void clickRemoveFavorite() {
        runAfterLogin(R.id.post_add_favorite, new Runnable() {
            @Override
            public void run() {
                PostActions.log("AbsPostDetailsActivity clickRemoveFavorited:%s", getFavoriteId());
                showDialogSafely(12);
                ThreadUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        PostActions.log("AbsPostDetailsActivity clickRemoveFavorited start:%s", getFavoriteId());
                        logClick(getRemoveFavoriteCode());
                        TrackPath.onEvent(AbsPostDetailsActivity.this, getRemoveFavoriteCode());
                        RemoveFavoriteRequest fetcher = new RemoveFavoriteRequest(AbsPostDetailsActivity.this);
                        fetcher.setStatPath(TrackPath.getPath());
                        if (fetcher.setParams(new Object[]{getFavoriteId()}).request() == 200) {
                            setFavoriteId(-1);
                            showToast(R.string.detail_post_remove_ok, Toast.LENGTH_LONG);
                        } else {
                            showToast(R.string.detail_post_remove_failed, Toast.LENGTH_LONG);
                        }

                        PostActions.log("AbsPostDetailsActivity clickRemoveFavorited finish:%s", getFavoriteId());
                        dismissDialogSafely(12);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshFavoriteState();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void runWithTimeout(int requestCode, Runnable runnable, boolean error) {
        if (!error) {
            showDialogSafely(12);
            synchronized (this) {
                pendingRunnable = runnable;
                final int hash = pendingRunnable.hashCode();

                // drop the pending action if it has not run within a minute
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AbsPostDetailsActivity.this) {
                            if (pendingRunnable != null &&
                                hash == pendingRunnable.hashCode()) {
                                pendingRunnable = null;
                                dismissDialogSafely(12);
                            }
                        }
                    }
                }, 60 * 1000);
            }
            reloadPage();
        } else {
            super.runWithTimeout(requestCode, runnable, true);
        }
    }

    @Override
    protected void previewImage(String params) {
        if (!StringUtils.isBlank(params, true)) {
            Logger.info("clickPreviewImage:" + params);
            ArrayList<String> allImage = new ArrayList<String>();
            int defaultImg = 0;
            try {
                JSONObject json = new JSONObject(params);
                String currentImg = json.optString("CURIMAGE");
                JSONArray jsonArray = json.getJSONArray("ALLIMAGE");
                for (int position = 0; position < jsonArray.length(); position++) {
                    allImage.add(jsonArray.optString(position));
                }
                // indexOf gives -1 for an image not in the list, which max turns into 0; for
                // ALLIMAGE [a, b, c] and CURIMAGE b the preview opens at 1.
                defaultImg = Math.max(0, allImage.indexOf(currentImg));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, PostImagePreviewActivity.class);
            intent.putExtra("menu_function", 4081);
            intent.putExtra("key_current_image", defaultImg);
            intent.putStringArrayListExtra("key_all_image", allImage);
            startActivity(intent);

        }
    }

    @Override
    protected void openUserPage(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                // The click is logged before parsing, so it is counted even when parsing then
                // fails.
                logClick(20971528);
                TrackPath.onEvent(this, 20971528);
                JSONObject json = new JSONObject(URLDecoder.decode(params));
                // A missing or non-numeric USER_ID throws NumberFormatException, which is
                // caught below so that no user page is opened.
                long userId = Long.parseLong(json.optString("USER_ID"));
                String userName = json.optString("USER_NAME");
                String userGroup = json.optString("GROUP");
                String avatarUrl = json.optString("AVATAR_URL");
                String certifyUrl = json.optString("CERTIFY_URL");
                Intent intent = new Intent(this, UserPageActivity.class);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("USER_NAME", userName);
                intent.putExtra("USER_GROUP", userGroup);
                intent.putExtra("AVATAR_URL", avatarUrl);
                intent.putExtra("CERTIFY_URL", certifyUrl);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Deprecated
    protected void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    @Override
    protected void showMedalDetail(final String params) {
        if (!StringUtils.isEmpty(params)) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String json = URLDecoder.decode(params);
                        Logger.debug("onMedalClick:" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String icon = jsonObject.optString("url");
                        String label = jsonObject.optString("name");
                        String detail = jsonObject.optString("description");
                        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(AbsPostDetailsActivity.this);
                        dialogBuilder.setShowTitle(false);
                        dialogBuilder.setShowPositiveButton(false);
                        dialogBuilder.setShowNegativeButton(false);

                        View medalDetail = View.inflate(AbsPostDetailsActivity.this, R.layout.medal_detail, null);
                        TextView medalName = (TextView)medalDetail.findViewById(R.id.medalDetail_tvName);
                        TextView medalDetail1 = (TextView)medalDetail.findViewById(R.id.medalDetail_tvDetail);
                        UILImageView medalIcon = (UILImageView)medalDetail.findViewById(R.id.medalDetail_icon);
                        medalName.setText(label);
                        medalDetail1.setText(detail);
                        medalIcon.setImageUrl(icon);

                        dialogBuilder.setContentView(medalDetail);
                        CustomDialog medalDetailDialog = dialogBuilder.create();
                        medalDialog = medalDetailDialog;

                        // This local params holds the window attributes and hides the outer params
                        // string from here on.
                        WindowManager.LayoutParams params = medalDetailDialog.getWindow().getAttributes();
                        params.width = dpToPx(275);
                        medalDetailDialog.getWindow().setAttributes(params);

                        medalDetailDialog.setCanceledOnTouchOutside(true);
                        medalDetailDialog.show();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    @Override
    protected void onEmptyAction(String params) {
    }

    @Override
    protected void onLoadingChanged(boolean start) {
    }

    @Override
    protected void replyToUser(String params) {
        if (isReplyAllowed()) {
            Logger.debug("replySomeone:" + params);
            if (!StringUtils.isEmpty(params)) {
                try {
                    final JSONObject reply = new JSONObject(URLDecoder.decode(params));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (isReplyAllowed() && !isReplyBlocked(reply)) {
                                        getReplyLayout().setReplyTarget(reply, 20971531);
                                    }
                                }
                            };

                            runAfterLogin(7, new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialogSafely(12);
                                    PostActions.checkAndRun(AbsPostDetailsActivity.this, runnable);
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Subclass hook; the base never blocks a reply target.
     */
    protected boolean isReplyBlocked(JSONObject json) {
        return false;
    }

    @Override
    protected void onReplyRefresh() {
        getReplyLayout().updateInputVisibility();
    }

    /**
     * Shows the disallow toast each time it returns false, so callers that check twice may show it
     * twice.
     */
    protected boolean isReplyAllowed() {
        if (!allowPost) {
            showToast(getLocalizedString(R.string.disallow_reply), Toast.LENGTH_LONG);
        }

        return allowPost;
    }

    /**
     * Acts only when the reply layout and both its input parts exist. It shows the input row,
     * hides the reply container and the layout's container part, then focuses the input and opens
     * the keyboard.
     */
    protected void showReplyInput() {
        if (getReplyLayout() != null && getReplyLayout().inputPart != null && getReplyLayout().replyInput != null) {
            getReplyLayout().inputPart.setVisibility(View.VISIBLE);
            getReplyContainer().setVisibility(View.GONE);
            getReplyLayout().hideChildren(getReplyLayout().containerPart);

            getReplyLayout().replyInput.requestFocus();
            showKeyboard(getReplyLayout().replyInput, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages without a positive id are not tracked.
        if (getPageId() > 0) {
            PageTracker.getInstance().onPageStart(getPageId(), this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Start and end are reported only for a page with an id, so they stay paired.
        if (getPageId() > 0) {
            PageTracker.getInstance().onPageEnd();
        }
    }

    @Override
    public void onDismissDialog() {
        super.onDismissDialog();
        if (medalDialog != null && medalDialog.isShowing()) {
            medalDialog.dismissSafely();
        }
    }

    /**
     * Most recent medal dialog; each showMedalDetail call replaces it.
     */
    private CustomDialog medalDialog;
}
