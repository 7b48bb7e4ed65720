/*
 * Shows one forum post as paged web content, with a bottom bar for replying and choosing a page,
 * and an action-bar submenu for sort order, favorites and sharing. Setup runs in order: initData
 * reads the post from the launching intent, and handlePostInfo takes the page's JSON to fill the
 * forum and thread ids and the share texts before loadPosts runs. Actions that need a login open
 * UCLoginActivty with request codes 6, 7 or 8, and onActivityResult resumes them on success.
 * Shares go to Weibo, QQ/Qzone and WeChat. Helper classes reach the private state through the
 * static accessors.
 */
package com.aldevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.aldevio.R;
import com.aldevio.model.AccessTokenInfo;
import com.aldevio.model.AppShareInfo;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.widget.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PostRefreshRunnable;
import unnamed.SsoAuthListener;
import unnamed.WeiboSingleTask;
import unnamed.WeiboMultiTextTask;
import unnamed.WeiboMultiTask;
import unnamed.PostInfoRunnable;
import unnamed.LoadPostsRunnable;
import unnamed.DelayedReloadRunnable;
import unnamed.PopupRootLayout;
import unnamed.PageWheelListener;
import unnamed.AddFavoriteTask;
import unnamed.RemoveFavoriteTask;
import unnamed.ShareTask;
import unnamed.CloseShareListener;
import unnamed.ShareItemClickListener;
import unnamed.PostDetailsLoadRunnable;
import unnamed.PageWheelAdapter;
import unnamed.AppShareAdapter;
import unnamed.DisplayItem;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.BaseDialog;
import unnamed.DialogBuilder;
import unnamed.DialogContentView;
import unnamed.StoragePaths;
import unnamed.NetworkInfoUtils;
import unnamed.BitmapUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import unnamed.ImageLoader;
import unnamed.TaskQueue;
import unnamed.DraftSender;
import unnamed.DraftStatusListener;
import unnamed.ShareContent;
import unnamed.AddFavProtocol;
import unnamed.DeleteFavProtocol;
import unnamed.ApiRequest;
import unnamed.AppPreferences;
import unnamed.PostLoadedDao;
import unnamed.OnMenuItemSelectedListener;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;

public class PostDetailsActivity extends WebPagePagingActivity
  implements ActionListener, View.OnClickListener, IUiListener, DraftStatusListener, OnMenuItemSelectedListener, OnBackClickListener
{
  /**
   * Set to this in initData; onClick uses it for the inflater service and the network check.
   */
  private Context context;
  /**
   * Read from the "POST_INFO" parcelable extra in initData; getBaseUrl and getPageTitle fall back
   * when it is null.
   */
  private CommonInfo postInfo;
  private String postTitle;
  /**
   * Both ids stay 0 until handlePostInfo parses FID and TID. While either is 0, the reply button
   * and onActionItemClick do nothing.
   */
  private long forumId;
  private long threadId;
  /**
   * getDefaultItem reads this: an AddFavProtocol or DeleteFavProtocol value picks the matching
   * favorites item.
   */
  private volatile ApiRequest replyState;
  private RelativeLayout bottomLayout;
  private TextView replyView;
  private TextView choosePageView;
  private WheelView pageWheel;
  private LinearLayout originalPart;
  private LinearLayout scrollPart;
  /**
   * Kept as a field so onActivityResult can start it after a login that was opened with request
   * code 8.
   */
  private Intent replyIntent;
  private RelativeLayout popupLayout;
  private RelativeLayout popupRoot;
  private RelativeLayout photoPreviewLayout;
  private ImageView photoView;
  private Uri photoUri;
  private Bitmap photoBitmap;
  private String photoFileName;
  private RelativeLayout shadowLayout;
  private WindowManager windowManager;
  private String[] pageLabels;
  private PageWheelAdapter pageAdapter;
  /**
   * 0 means no photo, 1 means the photo came from request code 1, and 2 means it came from request
   * code 2. When the state is 2, the previous file on disk is deleted before the next load.
   */
  private int photoState = 0;
  /**
   * 1 while photoBitmap holds a loaded bitmap; loadPhotoBitmap recycles that bitmap and resets
   * this to 0 before decoding the next one.
   */
  private int bitmapCount = 0;
  private int photoSlot = 0;
  /**
   * Set to 1 when the reverse_show item switches to order 1 and to 0 when it switches to order 2.
   */
  private int sortOrder = 0;
  private String previousPhotoName;
  private ShareContent pendingCallback = null;
  /**
   * True shows the add-favorite item and hides the remove item; false does the opposite (see
   * getExtraItems and getHiddenItems).
   */
  private volatile boolean showAddFavorite = true;
  private DisplayItem[] addFavoriteItems;
  private DisplayItem[] removeFavoriteItems;
  /**
   * onActivityResult forwards results to the Weibo SSO handler only while this is true.
   */
  private boolean ssoAuthorizing = false;
  /**
   * Parsed from ALLOWPOST; when false, tapping reply shows a toast instead of opening the reply
   * screen.
   */
  private boolean replyAllowed = true;
  private boolean requireRefresh = true;
  /**
   * 1 while the page-choice popup is attached to the window manager; set back to 0 whenever
   * onClick removes it.
   */
  private int popupState = 0;
  private AccessTokenInfo accessTokenInfo;
  private BaseDialog shareDialog;
  private SsoHandler ssoHandler;
  private String weiboAppKey;
  private IWeiboShareAPI weiboShareApi;
  private Tencent tencentApi;
  private String tencentAppKey;
  private String shareTemplate;
  private String shareUrl;
  private String wxAppId;
  private long userId;
  private String userName;
  private long commentId;
  private AppPreferences userAccount;
  private Runnable refreshRunnable = new PostRefreshRunnable(this);
  private int allowPostImage;
  private AppShareAdapter shareAdapter;
  /**
   * Started after a successful login result with request code 7, right after the current page is
   * refreshed.
   */
  private Intent pendingIntent;
  private String weiboRedirectUrl;
  public boolean tencentEnabled;

  // Accessors used by the helper classes in the unnamed package.
  public static int setPopupState(PostDetailsActivity activity, int popupState)
  {
    // Each setter here stores the value and returns it, so a helper can assign and use it in one
    // expression.
    activity.popupState = popupState;
    return popupState;
  }

  public static Intent setPendingIntent(PostDetailsActivity activity, Intent pendingIntent)
  {
    activity.pendingIntent = pendingIntent;
    return pendingIntent;
  }

  public static IWeiboShareAPI setWeiboShareApi(PostDetailsActivity activity, IWeiboShareAPI api)
  {
    activity.weiboShareApi = api;
    return api;
  }

  public static Tencent setTencentApi(PostDetailsActivity activity, Tencent tencent)
  {
    activity.tencentApi = tencent;
    return tencent;
  }

  public static String setWeiboAppKey(PostDetailsActivity activity, String appKey)
  {
    activity.weiboAppKey = appKey;
    return appKey;
  }

  public static ApiRequest getReplyState(PostDetailsActivity activity)
  {
    return activity.replyState;
  }

  public static ApiRequest setReplyState(PostDetailsActivity activity, ApiRequest request)
  {
    activity.replyState = request;
    return request;
  }

  public static AppPreferences setUserAccount(PostDetailsActivity activity, AppPreferences account)
  {
    activity.userAccount = account;
    return account;
  }

  public static void doShareToWeixin(PostDetailsActivity activity, AppShareInfo info)
  {
    activity.shareToWeixin(info);
  }

  public static void doShowShareDialog(PostDetailsActivity activity, Vector<AppShareInfo> shareInfos)
  {
    activity.showShareDialog(shareInfos);
  }

  public static void doUpdateFavoriteMenu(PostDetailsActivity activity, boolean add, int parentId)
  {
    activity.updateFavoriteMenu(add, parentId);
  }

  public static void doSendWeibo(PostDetailsActivity activity, boolean text, boolean image, boolean webpage, boolean music, boolean video, boolean voice)
  {
    activity.sendWeibo(text, image, webpage, music, video, voice);
  }

  public static boolean setSsoAuthorizing(PostDetailsActivity activity, boolean authorizing)
  {
    activity.ssoAuthorizing = authorizing;
    return authorizing;
  }

  public static int getPopupState(PostDetailsActivity activity)
  {
    return activity.popupState;
  }

  public static String setTencentAppKey(PostDetailsActivity activity, String appKey)
  {
    activity.tencentAppKey = appKey;
    return appKey;
  }

  public static void doAuthorizeWeibo(PostDetailsActivity activity, AppShareInfo info)
  {
    activity.authorizeWeibo(info);
  }

  public static WindowManager getPopupWindowManager(PostDetailsActivity activity)
  {
    return activity.windowManager;
  }

  public static void doShareToQq(PostDetailsActivity activity, AppShareInfo info)
  {
    activity.shareToQq(info);
  }

  public static PageWheelAdapter getPageAdapter(PostDetailsActivity activity)
  {
    return activity.pageAdapter;
  }

  public static WheelView getPageWheel(PostDetailsActivity activity)
  {
    return activity.pageWheel;
  }

  public static CommonInfo getPostInfo(PostDetailsActivity activity)
  {
    return activity.postInfo;
  }

  public static Runnable getRefreshRunnable(PostDetailsActivity activity)
  {
    return activity.refreshRunnable;
  }

  public static AppPreferences getUserAccount(PostDetailsActivity activity)
  {
    return activity.userAccount;
  }

  public static BaseDialog getShareDialog(PostDetailsActivity activity)
  {
    return activity.shareDialog;
  }

  public static String getPostTitle(PostDetailsActivity activity)
  {
    return activity.postTitle;
  }

  public static String getShareText(PostDetailsActivity activity)
  {
    // Goes through buildShareText, so a template with an unusable format specifier comes back as
    // raw text.
    return activity.buildShareText();
  }

  public static String getWeiboAppKey(PostDetailsActivity activity)
  {
    return activity.weiboAppKey;
  }

  public static IWeiboShareAPI getWeiboShareApi(PostDetailsActivity activity)
  {
    return activity.weiboShareApi;
  }

  public static Tencent getTencentApi(PostDetailsActivity activity)
  {
    return activity.tencentApi;
  }

  public static String getTencentAppKey(PostDetailsActivity activity)
  {
    return activity.tencentAppKey;
  }

  public static AccessTokenInfo getAccessTokenInfo(PostDetailsActivity activity)
  {
    return activity.accessTokenInfo;
  }

  public static ImageObject getImageObject(PostDetailsActivity activity)
  {
    return activity.buildImageObject();
  }

  public static WebpageObject getWebpageObject(PostDetailsActivity activity)
  {
    return activity.buildWebpageObject();
  }

  public static Intent getPendingIntent(PostDetailsActivity activity)
  {
    return activity.pendingIntent;
  }

  public static long getCommentId(PostDetailsActivity activity)
  {
    return activity.commentId;
  }

  public static long getForumId(PostDetailsActivity activity)
  {
    return activity.forumId;
  }

  public static long getThreadId(PostDetailsActivity activity)
  {
    return activity.threadId;
  }

  public static int getAllowPostImage(PostDetailsActivity activity)
  {
    return activity.allowPostImage;
  }

  public static String getUserName(PostDetailsActivity activity)
  {
    return activity.userName;
  }

  public static TextView getChoosePageView(PostDetailsActivity activity)
  {
    return activity.choosePageView;
  }

  public static boolean isRequireRefresh(PostDetailsActivity activity)
  {
    return activity.requireRefresh;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registers for draft send results, which arrive in onSendResult. onDestroy removes the
    // listener before super.onDestroy so no result reaches a destroyed activity.
    DraftSender.getInstance(getApplicationContext()).addListener((DraftStatusListener) this);
  }

  @Override
  protected void onDestroy()
  {
    DraftSender.getInstance(getApplicationContext()).removeListener(this);
    super.onDestroy();
  }

  @Override
  public View createPagingView()
  {
    // Both tappable views in this bar send their clicks to onClick below.
    this.bottomLayout = ((RelativeLayout)inflate2(R.layout.post_details_bottompart2));
    this.replyView = ((TextView)this.bottomLayout.findViewById(R.id.click_to_reply));
    this.choosePageView = ((TextView)this.bottomLayout.findViewById(R.id.click_choose_page));
    this.originalPart = ((LinearLayout)this.bottomLayout.findViewById(R.id.original_part));
    this.scrollPart = ((LinearLayout)this.bottomLayout.findViewById(R.id.scroll_part));
    this.replyView.setOnClickListener(this);
    this.choosePageView.setOnClickListener(this);
    return this.bottomLayout;
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.cancel_btn:
    case R.id.shadowpart:
      // Cancel and a tap on the shaded area both close the popup without changing the page.
      this.windowManager.removeView(this.popupRoot);
      this.popupState = 0;
      break;
    case R.id.sure_btn:
      this.windowManager.removeView(this.popupRoot);
      this.popupState = 0;
      // Wheel items count from zero and getPageFrame takes a page number: item 2 opens page 3.
      getPageFrame(this.pageWheel.getCurrentItem() + 1);
      break;
    case R.id.click_choose_page:
      // With a single page there is nothing to choose, so no popup opens.
      if (getTotalPages() <= 1)
        return;
      this.windowManager = getWindowManager();
      WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
      wl.type = 99;
      wl.format = -3;
      // Width and height -1 (MATCH_PARENT) let the popup cover the whole window so the shade can
      // catch taps.
      wl.width = -1;
      wl.height = -1;
      wl.flags = 262144;

      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      this.popupLayout = ((RelativeLayout)inflater.inflate(R.layout.post_details_popup, null));
      this.popupRoot = new PopupRootLayout(this, this);
      this.popupRoot.addView(this.popupLayout, new RelativeLayout.LayoutParams(-1, -1));
      // Adding the view straight to the window manager makes it float above the activity's own
      // layout; the cancel, shade and sure cases remove it again.
      this.windowManager.addView(this.popupRoot, wl);
      this.popupState = 1;

      this.shadowLayout = ((RelativeLayout)this.popupLayout.findViewById(R.id.shadowpart));
      this.shadowLayout.setOnClickListener(this);
      this.pageWheel = ((WheelView)this.popupLayout.findViewById(R.id.select_page));
      this.pageWheel.setVisibleItems(5);
      this.pageWheel.addChangingListener(new PageWheelListener(this));
      ((TextView)this.popupLayout.findViewById(R.id.cancel_btn)).setOnClickListener(this);
      ((TextView)this.popupLayout.findViewById(R.id.sure_btn)).setOnClickListener(this);

      // One label per page, numbered i + 1: with 3 pages the labels are for pages 1, 2 and 3.
      this.pageLabels = new String[getTotalPages()];
      for (int i = 0; i < getTotalPages(); ++i)
      {
        this.pageLabels[i] = ("第" + (i + 1) + "页");
      }
      this.pageAdapter = new PageWheelAdapter(this, this, this.pageLabels, getFrameCount());
      this.pageWheel.setAdapter(this.pageAdapter);
      // The wheel starts at index getFrameCount(), the same value given to the adapter.
      this.pageWheel.setCurrentItem(getFrameCount());
      break;
    case R.id.click_to_reply:
      if (!(this.replyAllowed)) {
        showToast2(getText(R.string.disallow_reply), 1);
        return;
      }
      // Returns without feedback while the ids are unknown or there is no network.
      if ((this.forumId == 0) || (this.threadId == 0) || (!(NetworkInfoUtils.isNetworkAvailable(this.context))))
        return;
      this.replyIntent = new Intent(this, ReplyPostActivity.class);
      this.replyIntent.setAction("REPLYPOST");
      this.replyIntent.putExtra("FID", this.forumId);
      this.replyIntent.putExtra("TID", this.threadId);
      this.replyIntent.putExtra("ALLOWIMG", this.allowPostImage);
      this.replyIntent.putExtra("POST_TITLE", this.postInfo.getTitle());
      // A login state of 1 opens the reply screen at once. Any other state opens login with
      // request code 8, and onActivityResult then starts the stored replyIntent.
      if (AppPreferences.getInstance(this).getLoginState() == 1)
      {
        startActivity(this.replyIntent);
      }
      else
      {
        Intent intent = new Intent(this, UCLoginActivty.class);
        startActivityForResult(intent, 8);
      }
    }
  }

  @Override
  protected void onPagingReady()
  {
    // favId is 0 means no favorite record, so add is offered. A nonzero id shows remove only when
    // logged in; a logged-out user is offered add again.
    if (this.favId.longValue() == 0L)
    {
      this.showAddFavorite = true;
    }
    else if (AppPreferences.getInstance(this).getLoginState() == 1)
    {
      this.showAddFavorite = false;
    }
    else
    {
      this.showAddFavorite = true;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The SSO and Tencent handlers receive every result, including those that are not OK, before
    // the result-code filter below.
    if ((this.ssoAuthorizing) && (this.ssoHandler != null) && (data != null))
      this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    if ((this.tencentEnabled) && (this.tencentApi != null))
      this.tencentApi.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK (-1) goes on; cancelled logins and pickers stop here.
    if (resultCode != -1)
      return;
    switch (requestCode)
    {
    default:
      // Code 6 re-runs the add-favorite selection that was held back for login, so the favorite is
      // added without a second tap.
      if (requestCode == 6) {
        onMenuItemSelected(this.addFavoriteItems[0]);
        return;
      }
      if (requestCode == 7) {
        refreshCurrentPage();
        startActivity(this.pendingIntent);
        return;
      }
      // replyIntent is built by the reply click that sent the user to log in.
      if (requestCode != 8) break; startActivity(this.replyIntent);
      return;
    case 1:
      // Picker result: the chosen image's URI replaces photoUri before the preview is rebuilt.
      this.photoUri = data.getData();
      loadPhotoBitmap();
      // A previous photo taken under state 2 is deleted before switching to state 1, so only the
      // current photo's file is kept.
      if (this.photoState == 2)
      {
        File reupload = new File(StoragePaths.getScreenPath() + this.photoFileName);
        if (reupload.exists())
        {
          boolean delete = reupload.delete();
          Logger.debug("删除了上一张拍照的照片，isdelete=" + delete);
        }
      }
      this.photoState = 1;
      break;
    case 5:
      // Code 5 clears the preview and returns to having no photo.
      this.photoPreviewLayout.setVisibility(8);
      this.photoView.setImageURI(null);
      this.photoState = 0;
      break;
    case 2:
      // Code 2 reads no data from the intent; it reloads from the current photoUri after deleting
      // the earlier file named by previousPhotoName.
      this.photoSlot = 0;
      if (this.photoState == 2)
      {
        File reupload = new File(StoragePaths.getScreenPath() + this.previousPhotoName);
        if (reupload.exists())
        {
          boolean delete = reupload.delete();
          Logger.debug("前一张照片被删除！，isdelete=" + delete);
        }
      }
      loadPhotoBitmap();
      this.photoState = 2;
    }
  }

  public void loadPhotoBitmap()
  {
    // Frees the previous full-size bitmap before a new one is decoded, so at most one is held at a
    // time.
    if (this.bitmapCount == 1)
    {
      this.photoBitmap.recycle();
      this.bitmapCount = 0;
    }
    try
    {
      this.photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.photoUri);
      int photoWidth = this.photoBitmap.getWidth();
      int photoHeight = this.photoBitmap.getHeight();
      // The longer side is scaled to pic_size and the other side keeps the ratio. For example,
      // 400x300 with pic_size 120 gives ratio 0.75, width 120 and height 90. A square image keeps
      // its original size.
      if (photoWidth > photoHeight)
      {
        float ratio = (float)photoHeight / photoWidth;
        photoWidth = loadDimensionPixelSize(R.dimen.pic_size);
        photoHeight = (int)(ratio * photoWidth);
      }
      else if (photoHeight > photoWidth)
      {
        float ratio = (float)photoWidth / photoHeight;
        photoHeight = loadDimensionPixelSize(R.dimen.pic_size);
        photoWidth = (int)(ratio * photoHeight);
      }
      Bitmap thumbPhoto = ThumbnailUtils.extractThumbnail(this.photoBitmap, photoWidth, photoHeight);
      this.photoView.setImageBitmap(thumbPhoto);
      this.photoPreviewLayout.setVisibility(0);
      // Only reached when decoding succeeded, so a failed load leaves bitmapCount at 0 and nothing
      // to recycle.
      this.bitmapCount += 1;
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onMenuItemSelected(DisplayItem item)
  {
    switch (item.getId())
    {
    case R.id.reverse_show:
      // Toggles between order types 2 and 1, and relabels the item to match the order just
      // applied.
      if (getOrderType() == 2)
      {
        refreshFrames(1);
        item.setTitle(getString(R.string.skim_asc));
        this.sortOrder = 1;
      }
      else
      {
        refreshFrames(2);
        item.setTitle(getString(R.string.skim_desc));
        this.sortOrder = 0;
      }
      break;
    case R.id.post_add_favorite:
      if (AppPreferences.getInstance(this).getLoginState() == 1)
      {
        // Logged in: the menu switches to the remove item at once and AddFavoriteTask runs on the
        // task queue. Otherwise login opens with request code 6.
        updateFavoriteMenu(true, 0);
        TaskQueue.execute(new AddFavoriteTask(this));
      }
      else
      {
        Intent intent = new Intent(this, UCLoginActivty.class);
        startActivityForResult(intent, 6);
      }
      break;
    case R.id.post_remove_favorite:
      // Removal switches the menu back and runs RemoveFavoriteTask with no login check.
      updateFavoriteMenu(false, 0);
      TaskQueue.execute(new RemoveFavoriteTask(this));
      break;
    case R.id.share:
      shareCurrentPost();
    }
  }

  @Override
  public void onBackClick()
  {
    finish();
  }

  @Override
  public ActionBarView createActionBar()
  {
    this.actionBar = new ActionBarLayout(this);
    ((ActionBarLayout)this.actionBar).setTitle(R.string.post_detail);

    // A single submenu item hosts the sub-items. The favorites items are built apart as
    // one-element arrays so getExtraItems and getHiddenItems can swap them.
    this.actionBar.addItem(R.id.post_details_submenu, Integer.valueOf(R.drawable.actionbar_pop_down), null);
    this.actionBar.addSubItem(R.id.post_details_submenu, R.id.reverse_show, getString(R.string.skim_desc));
    this.actionBar.addSubItem(R.id.post_details_submenu, R.id.share, getString(R.string.share));
    this.addFavoriteItems = new DisplayItem[1];
    this.addFavoriteItems[0] = new DisplayItem(R.id.post_details_submenu, R.id.post_add_favorite, null, getString(R.string.detail_post_add_favorite));
    this.removeFavoriteItems = new DisplayItem[1];
    this.removeFavoriteItems[0] = new DisplayItem(R.id.post_details_submenu, R.id.post_remove_favorite, null, getString(R.string.detail_post_remove_favorite));
    // The submenu starts with visibility 4 (View.INVISIBLE).
    this.actionBar.setItemVisibility(R.id.post_details_submenu, 4);
    setActionListener((OnMenuItemSelectedListener) this);
    return this.actionBar;
  }

  @Override
  public void onActionItemClick(View view)
  {
    // Action items are ignored until handlePostInfo has supplied both ids.
    if ((this.forumId == 0) || (this.threadId == 0))
      return;
    super.onActionItemClick(view);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean isHandled = true;

    // Key 82 opens the submenu as if it were tapped, and key 4 closes an open popup. Both count as
    // handled; every other key goes to the superclass.
    if (keyCode == 82)
    {
      onActionItemClick(this.actionBar.getActionView(R.id.post_details_submenu));
    }
    else if ((keyCode == 4) && (isPopupShowing()))
    {
      hidePopup();
    }
    else
    {
      isHandled = super.onKeyDown(keyCode, event);
    }

    return isHandled;
  }

  public final void shareCurrentPost()
  {
    // Runs ShareTask on the task queue rather than on the calling thread.
    TaskQueue.execute(new ShareTask(this));
  }

  private void showShareDialog(Vector<AppShareInfo> shareInfos)
  {
    // Returns at once if a share dialog is already on screen, so repeated taps do not stack
    // dialogs.
    if ((this.shareDialog != null) && (this.shareDialog.isShowing()))
      return;
    this.shareAdapter = new AppShareAdapter(this, shareInfos);
    DialogBuilder builder = new DialogBuilder(this);
    builder.setTitle(getLocalizedString(R.string.share_dialog_title));
    builder.setIconVisible(false);
    builder.setAdapter(this.shareAdapter);
    builder.setButtonBarVisible(false);
    builder.setShareStyle();
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The width is 98% of the shorter screen side, for example 720 px gives 705 px, and the height
    // wraps its content (-2).
    builder.setSize((int)(getShortSide() * 0.98D), -2);
    this.shareDialog = builder.getDialog();
    DialogContentView contentView = this.shareDialog.getContentLayout();
    GridView grid = (GridView)contentView.getContentView();
    RelativeLayout titleBar = contentView.getTitleBar();

    ImageView btnCancel = new ImageView(this);

    btnCancel.setPadding(dpToPx(16.0F), dpToPx(13.0F), dpToPx(16.0F), dpToPx(13.0F));
    btnCancel.setImageResource(R.drawable.bg_sel_btn_x);
    RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(-2, -2);
    // Rules 15 and 11 centre the close button vertically and align it to the right of the title
    // bar.
    parm.addRule(15);
    parm.addRule(11);
    titleBar.addView(btnCancel, parm);
    btnCancel.setOnClickListener(new CloseShareListener(this));

    int dp11 = getLocalizedDimension(R.dimen.dlg_share_list_padding);
    grid.setPadding(0, dp11, 0, dp11);
    grid.setVerticalSpacing(getLocalizedDimension(R.dimen.dlg_share_list_vertical_spacing));
    grid.setSelector(R.drawable.nothing);
    grid.setBackgroundDrawable(null);
    grid.setCacheColorHint(0);
    grid.setOnItemClickListener(new ShareItemClickListener(this, shareInfos));
    // The dialog is shown through the message queue, not directly from this method.
    sendMessage(5, this.shareDialog);
  }

  @Override
  protected void handleMessage(Message msg)
  {
    // Message 5 carries the share dialog that showShareDialog built.
    if (msg.what == 5)
      displayDialog(msg.what, (Dialog) msg.obj);
  }

  @Override
  protected void initData()
  {
    this.postInfo = ((CommonInfo)getIntent().getParcelableExtra("POST_INFO"));
    this.context = this;
  }

  @Override
  protected String getBaseUrl()
  {
    // With no post info there is no URL to load and null is returned.
    return (this.postInfo != null) ? this.postInfo.getPostUrl() : null;
  }

  @Override
  protected DisplayItem[] getExtraItems()
  {
    // getExtraItems and getHiddenItems always return opposite arrays, so exactly one favorites
    // item is offered.
    return ((this.showAddFavorite) ? this.addFavoriteItems : this.removeFavoriteItems);
  }

  @Override
  protected DisplayItem[] getHiddenItems()
  {
    return ((this.showAddFavorite) ? this.removeFavoriteItems : this.addFavoriteItems);
  }

  private void updateFavoriteMenu(boolean add, int parentId)
  {
    // Flips the per-item visible flags: add=true hides add and shows remove.
    if (add) {
      if ((this.addFavoriteItems != null) && (this.addFavoriteItems.length > 0))
        this.addFavoriteItems[0].setVisible(false);
      if ((this.removeFavoriteItems != null) && (this.removeFavoriteItems.length > 0))
        this.removeFavoriteItems[0].setVisible(true);
    } else {
      if ((this.addFavoriteItems != null) && (this.addFavoriteItems.length > 0))
        this.addFavoriteItems[0].setVisible(true);
      if ((this.removeFavoriteItems != null) && (this.removeFavoriteItems.length > 0))
        this.removeFavoriteItems[0].setVisible(false);
    }

    // The switch acts only when parentId equals one of the two item ids; it then updates
    // showAddFavorite and moves the items in the action bar. The callers in this class pass 0,
    // which changes only the flags above.
    switch (parentId)
    {
    case R.id.post_add_favorite:
      if (this.actionBar != null) {
        this.showAddFavorite = false;
        if ((this.addFavoriteItems != null) && (this.addFavoriteItems.length > 0))
          this.actionBar.removeFromParent(this.addFavoriteItems[0]);
        if ((this.removeFavoriteItems != null) && (this.removeFavoriteItems.length > 0))
          this.actionBar.addToParent(this.removeFavoriteItems[0]); 
      }
      break;
    case R.id.post_remove_favorite:
      if (this.actionBar != null) {
        this.showAddFavorite = true;
        if ((this.removeFavoriteItems != null) && (this.removeFavoriteItems.length > 0))
          this.actionBar.removeFromParent(this.removeFavoriteItems[0]);
        if ((this.addFavoriteItems != null) && (this.addFavoriteItems.length > 0))
          this.actionBar.addToParent(this.addFavoriteItems[0]); 
      }
      break;
    }

    // The reload runnable is posted only once both the menu adapter and the action bar exist.
    if ((this.menuAdapter == null) || (this.actionBar == null))
      return;

    post(new PostDetailsLoadRunnable(this));
  }

  @Override
  protected DisplayItem getDefaultItem()
  {
    if (this.replyState != null)
    {
      if ((this.replyState instanceof AddFavProtocol) && (this.addFavoriteItems != null) && (this.addFavoriteItems.length > 0))
        return this.addFavoriteItems[0];
      if ((this.replyState instanceof DeleteFavProtocol) && (this.removeFavoriteItems != null) && (this.removeFavoriteItems.length > 0))
        return this.removeFavoriteItems[0];
    }

    return super.getDefaultItem();
  }

  @Override
  protected String getPageTitle()
  {
    return ((this.postInfo != null) ? this.postInfo.getTitle() : getString(R.string.default_title));
  }

  public boolean isSubmenuEnabled()
  {
    return false;
  }

  @Override
  public void onUrlLoaded(String id)
  {
    try {
      // The post is marked as loaded under the hashCode of its URL. Any exception is swallowed so
      // that marking can never interrupt page loading.
      if ((this.postInfo != null) && (!(StringUtils.isBlank(this.postInfo.getPostUrl(), true))))
        PostLoadedDao.getInstance(this).markLoaded(Integer.valueOf(this.postInfo.getPostUrl().hashCode()));
    } catch (Exception e) {
    }
  }

  private void authorizeWeibo(AppShareInfo info)
  {
    // The stored Sina token is read first so getCurrentUrl can check it. A valid token sends text
    // plus image straight away; otherwise SSO login runs with the scope below and SsoAuthListener
    // handles the outcome.
    this.accessTokenInfo = AppPreferences.getInstance(this).getSinaToken();
    boolean hadToken = getCurrentUrl();
    if (!hadToken)
    {
      this.weiboRedirectUrl = this.userAccount.getWeiboRedirect();
      String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
      AuthInfo authInfo = new AuthInfo(this, this.weiboAppKey, this.weiboRedirectUrl, scope);
      this.ssoHandler = new SsoHandler(this, authInfo);
      this.ssoHandler.authorize(new SsoAuthListener(this));
    }
    else
    {
      sendWeibo(true, true, false, false, false, false);
    }
  }

  private boolean getCurrentUrl()
  {
    // Returns true only when the token is non-empty, both times are nonzero and the elapsed time
    // does not exceed expires_in. For example, fetched 1,000 ms ago with expires_in 5,000 counts
    // as valid. Elapsed time is in milliseconds, so expires_in is compared in the same unit.
    boolean bContain = false;
    String token = this.accessTokenInfo.getToken();
    long expires_in = this.accessTokenInfo.getExpiresIn();
    long getTokenTime = this.accessTokenInfo.getTokenTime();
    if ((StringUtils.isEmpty(token)) || (expires_in == 0L) || (getTokenTime == 0L) || (System.currentTimeMillis() - getTokenTime > expires_in))
    {
      return bContain;
    }
    Logger.debug("token未过期");
    return true;
  }

  private void sendWeibo(boolean text, boolean image, boolean webpage, boolean music, boolean video, boolean voice)
  {
    if (this.weiboShareApi.isWeiboAppSupportAPI())
    {
      int supportApi = this.weiboShareApi.getWeiboAppSupportAPI();
      // Weibo clients reporting API level 10351 or higher get the multi-message request; older
      // ones get the single message. A client without API support only gets a toast.
      if (supportApi >= 10351)
        sendWeiboMulti(text, image, webpage, music, video, voice);
      else
        sendWeiboSingle(text, image, webpage, music, video);
    }
    else
    {
      showToast(getLocalizedString(R.string.weibo_share_version_error), 0);
    }
  }

  private void sendWeiboSingle(boolean text, boolean image, boolean webpage, boolean music, boolean video)
  {
    WeiboMessage weiboMessage = new WeiboMessage();
    if (text)
    {
      weiboMessage.mediaObject = buildTextObject();
    }
    // With an image, WeiboSingleTask receives the message and no request is sent here; without
    // one, the text-only request is sent at once.
    if (image)
    {
      TaskQueue.execute(new WeiboSingleTask(this, weiboMessage));
    }
    else
    {
      SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
      // The current time in milliseconds serves as the transaction id.
      request.transaction = String.valueOf(System.currentTimeMillis());
      request.message = weiboMessage;
      this.weiboShareApi.sendRequest(this, request);
    }
  }

  private void sendWeiboMulti(boolean text, boolean image, boolean webpage, boolean music, boolean video, boolean voice)
  {
    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    if (text)
    {
      weiboMessage.textObject = buildTextObject();
      Logger.debug(weiboMessage.textObject.text);
    }
    // Webpage and image parts are each handed to their own task. The direct request below is sent
    // only when no image is asked for.
    if (webpage)
    {
      TaskQueue.execute(new WeiboMultiTextTask(this, weiboMessage));
    }
    if (image)
    {
      TaskQueue.execute(new WeiboMultiTask(this, weiboMessage));
    }
    else
    {
      SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
      request.transaction = String.valueOf(System.currentTimeMillis());
      request.multiMessage = weiboMessage;
      this.weiboShareApi.sendRequest(this, request);
    }
  }

  private TextObject buildTextObject()
  {
    TextObject textObject = new TextObject();
    // The shared text is the post title, a space, then the formatted share text.
    textObject.text = (this.postTitle + " " + buildShareText());
    return textObject;
  }

  private WebpageObject buildWebpageObject()
  {
    WebpageObject webpageObject = new WebpageObject();
    // A fresh GUID identifies each webpage object. The thumbnail comes from the icon URL, and the
    // link opens the post URL.
    webpageObject.identify = Utility.generateGUID();
    webpageObject.title = this.postInfo.getTitle();
    BitmapDrawable thumbDrawable = (BitmapDrawable)loadThumbnail(getShareImageUrl());
    webpageObject.setThumbImage(thumbDrawable.getBitmap());
    webpageObject.actionUrl = this.postInfo.getPostUrl();
    webpageObject.defaultText = (this.postTitle + " " + buildShareText());
    return webpageObject;
  }

  private ImageObject buildImageObject()
  {
    ImageObject imageObject = null;
    String shareImageUrl = getShareImageUrl();
    Drawable drawable = loadThumbnail(shareImageUrl);
    // Anything other than a BitmapDrawable, including null, leaves the result null.
    if ((drawable != null) && (drawable instanceof BitmapDrawable))
    {
      imageObject = new ImageObject();
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      // The bitmap is stored as lossless PNG bytes (quality 100 has no effect on PNG).
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()));
      byte[] thumdata = outputStream.toByteArray();
      try
      {
        outputStream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      imageObject.imageData = thumdata;
      imageObject.imagePath = StoragePaths.getIconPathOrDefault(getBaseContext(), String.valueOf(shareImageUrl.hashCode()));
      try
      {
        File file = new File(imageObject.imagePath);
        // The image is dropped when the cached icon file is missing, empty or larger than 10485760
        // bytes (10 MiB). Any exception while checking the file also returns null.
        if ((!(file.exists())) || (file.length() == 0L) || (file.length() > 10485760L))
          imageObject = null;
      }
      catch (Exception e)
      {
        return null;
      }
      
    }
    return imageObject;
  }

  private void shareToQq(AppShareInfo info) {
    if (this.tencentApi != null) {
      Bundle params = new Bundle();
      int shareType = info.getShareType();
      // Share type 2 goes to Qzone with a list holding the icon URL and the post URL as target.
      // Type 6 goes to QQ with the formatted share URL. Any other type, or no Tencent API, sends
      // nothing.
      if (shareType == 2) {
        params.putInt("req_type", 1);
        params.putString("title", this.postInfo.getTitle());
        params.putString("summary", buildShareText());
        params.putString("targetUrl", this.postInfo.getPostUrl());
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(getShareImageUrl());
        params.putStringArrayList("imageUrl", imgs);
        this.tencentApi.shareToQzone(this, params, this);
      } else if (shareType == 6) {
        params.putInt("req_type", 1);
        params.putString("title", this.postInfo.getTitle());
        params.putString("summary", buildShareText());
        params.putString("targetUrl", buildShareUrl());
        params.putString("imageUrl", getShareImageUrl());
        // The app id is appended directly to the app name, with no separator.
        params.putString("appName", getString(R.string.app_name) + this.tencentApi.getAppId());
        this.tencentApi.shareToQQ(this, params, this);
      }
    }
  }

  /**
   * The server-supplied template is formatted with no arguments; if it holds a format specifier
   * that cannot be applied, the raw text is used instead.
   */
  private final String buildShareText() {
    return formatOrRaw(this.shareTemplate);
  }

  private final String buildShareUrl() {
    return formatOrRaw(this.shareUrl);
  }

  /**
   * For example, "100%%" becomes "100%", while "50%off" asks for an argument that is not there, so
   * the format call throws and the raw text is returned unchanged.
   */
  private static String formatOrRaw(String text) {
    try {
      return String.format(text, new Object[0]);
    } catch (IllegalFormatException e) {
      return text;
    }
  }

  /**
   * The cache key is the URL's hashCode as a string. The cached drawable is tried first and only a
   * miss loads from the URL. The method is synchronized on the activity, so concurrent calls run
   * one at a time.
   */
  private synchronized Drawable loadThumbnail(String url) {
    Drawable drawable = null;
    String filename = String.valueOf(url.hashCode());
    drawable = ImageLoader.getCachedDrawable(this, filename, false);
    if (drawable == null) {
      drawable = ImageLoader.loadDrawable(this, filename, url, false);
    }
    return drawable;
  }

  private void shareToWeixin(AppShareInfo info) {
    int shareType = info.getShareType();
    String url = getShareImageUrl();
    this.wxAppId = this.userAccount.getWeixinAppId();
    // A WeChat API object is created and registered with the stored app id on every share.
    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, this.wxAppId, true);
    wxApi.registerApp(this.wxAppId);
    WXWebpageObject obj = new WXWebpageObject();
    obj.webpageUrl = buildShareUrl();

    WXMediaMessage msg = new WXMediaMessage(obj);
    msg.title = this.postInfo.getTitle();
    msg.description = buildShareText();
    if (url != null) {
      Drawable drawable = loadThumbnail(url);
      if (drawable != null) {
        Bitmap shareImage = BitmapUtils.toBitmap(drawable);
        // The thumbnail is added only when an icon URL is set and its drawable loads; it is sent
        // as PNG bytes.
        msg.thumbData = BitmapUtils.toPngBytes(shareImage);
      }
    }
    msg.mediaObject = obj;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = ("appshare:" + System.currentTimeMillis());
    req.message = msg;
    // Share type 3 sets scene 0 and type 4 sets scene 1; any other type keeps the request's
    // default scene.
    if (shareType == 3)
      req.scene = 0;
    else if (shareType == 4) {
      req.scene = 1;
    }
    wxApi.sendReq(req);
  }

  private String getShareImageUrl() {
    return AppPreferences.getInstance(this).getIconUrl();
  }

  /**
   * QQ share results end here; cancel, error and completion all do nothing.
   */
  @Override
  public void onCancel()
  {
  }

  @Override
  public void onError(UiError arg0)
  {
  }

  @Override
  public void onComplete(Object arg0)
  {
  }

  @Override
  protected void onReplyModeChange(String userData)
  {
    // userData is URL-decoded before it is parsed as JSON. PostInfoRunnable is posted only when
    // USER_ID, USER_NAME and COMMENT_ID are all present, nonzero or non-empty.
    if ((userData == null) || (userData.length() <= 0))
      return;
    try
    {
      JSONObject obj = new JSONObject(URLDecoder.decode(userData));
      Logger.debug("" + obj);
      this.userId = obj.optLong("USER_ID");
      this.userName = obj.optString("USER_NAME");
      this.commentId = obj.optLong("COMMENT_ID");
      if ((this.commentId == 0L) || (this.userName.length() <= 0) || (this.userId == 0L))
        return;
      post(new PostInfoRunnable(this));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public void loadPosts()
  {
    post(new LoadPostsRunnable(this));
  }

  @Override
  protected void onUserPageRequested(String users)
  {
    if ((users == null) || (users.length() <= 0))
      return;
    try
    {
      JSONObject obj = new JSONObject(URLDecoder.decode(users));

      // USER_ID must be a numeric string; a missing value makes parseLong throw, and the request
      // is then dropped.
      long user_id = Long.parseLong(obj.optString("USER_ID"));
      // optString gives an empty string for a missing key, so only USER_ID can stop the request.
      String userName = obj.optString("USER_NAME");
      String userGroup = obj.optString("GROUP");
      String userAvatar = obj.optString("AVATAR_URL");
      String userVip = obj.optString("CERTIFY_URL");
      Intent intent = new Intent(this, UserPageActivity.class);
      intent.putExtra("USER_ID", user_id);
      intent.putExtra("USER_NAME", userName);
      intent.putExtra("USER_GROUP", userGroup);
      intent.putExtra("AVATAR_URL", userAvatar);
      intent.putExtra("CERTIFY_URL", userVip);
      startActivity(intent);
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected void onImageClicked(String users)
  {
    // Unlike the other page callbacks, this JSON is parsed without URL decoding.
    if (users == null)
      return;

    ArrayList<String> allimage = new ArrayList<String>();
    JSONArray arrAllImage = null;
    String curimage = "";
    try
    {
      JSONObject obj = new JSONObject(users);
      curimage = obj.optString("CURIMAGE");

      // A parse failure stops filling the list but the preview still opens: with ALLIMAGE missing,
      // it receives an empty list and the CURIMAGE already read.
      arrAllImage = obj.getJSONArray("ALLIMAGE");
      for (int i = 0; i < arrAllImage.length(); ++i)
      {
        allimage.add((String)arrAllImage.opt(i));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    Intent intent = new Intent(this, PostImagePreviewActivity.class);
    intent.setAction("POSTDETAILS");
    intent.putExtra("CURRENT", curimage);
    intent.putStringArrayListExtra("ALLIMG", allimage);
    startActivity(intent);
  }

  @Override
  protected void handlePostInfo(JSONObject object)
  {
    if (object == null)
      return;
    try
    {
      object.optString("USER_ID");
      // A missing or non-numeric FID or TID throws; the exception is logged, the remaining fields
      // keep their old values and loadPosts is not called.
      this.forumId = Long.parseLong(object.optString("FID"));
      this.threadId = Long.parseLong(object.optString("TID"));
      this.postTitle = object.optString("POST_TITLE");
      this.shareTemplate = object.optString("SHAREPOST");
      this.shareUrl = object.optString("SHAREURL");
      // ALLOWPOST defaults to 1, and any nonzero value allows replies. REQUIRE_REFRESH is true
      // only for exactly 1.
      this.replyAllowed = (object.optInt("ALLOWPOST", 1) != 0);
      this.requireRefresh = (object.optInt("REQUIRE_REFRESH", 1) == 1);
      this.allowPostImage = object.optInt("ALLOWPOSTIMAGE");
      loadPosts();
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
  }

  @Override
  protected void onPageChanged(int targetPage)
  {
    // Every page change reloads the posts through the same runnable that handlePostInfo uses.
    loadPosts();
  }

  @Override
  public void onSendResult(int errorCode, int resultType, String threadId)
  {
    Logger.debug("onSendPostFinish " + errorCode + ",type " + resultType + ",forumId " + threadId);
    // Only result type 2 for this same post, with the thread id string compared against postInfo's
    // id, schedules a reload 1000 ms later.
    if ((resultType == 2) && (StringUtils.toLong(threadId) == this.postInfo.getId()))
      postDelayed(new DelayedReloadRunnable(this), 1000L);
  }
}
