package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.AppShareInfo;
import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Share dialog of a screen: offers the same targets as the post page (text message 0, Weibo 1,
 * Qzone 2, Weixin chat 3, Weixin moments 4, QQ 6; a target is selectable when its app is
 * installed) and sends the shared post there. The callback may give a title and text of its own
 * for each target type; where it gives null the title and text passed to share are used.
 */
public class ShareHelper implements IUiListener {

    /**
     * Gives the text and title to share for a target type, or null for the defaults.
     */
    public interface ShareCallback {
        String getShareContent(int shareType);

        String getShareTitle(int shareType);
    }

    private final BaseActivity2 activity;
    private BaseDialog shareDialog;
    private Tencent tencentApi;
    private String title;
    private String content;
    private String iconUrl;
    private String url;
    private ShareCallback callback;

    public ShareHelper(BaseActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Records a share the target app reported as done.
     */
    public static void recordShare(Context context) {
        // The screen's class name in the log shows where the share came from.
        Logger.info("share done in " + context.getClass().getSimpleName());
        // Counted as a "share" event in the statistics; changing the event id or label starts a
        // separate series.
        StatService.onEvent(context, "share", "\u5206\u4eab\u6210\u529f");
    }

    /**
     * Each call overwrites these fields, so a second call before a target is picked shares the
     * second call's values.
     */
    public void share(String title, String content, String iconUrl, String url, ShareCallback callback) {
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.url = url;
        this.callback = callback;
        // Looking up the installed apps may take a while, so the targets are built on the queue.
        TaskQueue.execute(new Runnable() {
            @Override
            public void run() {
                final Vector<AppShareInfo> shareInfos = ShareTask.createShareTargets(activity);
                // The dialog is built on the UI thread, so the targets are posted back to it.
                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(shareInfos);
                    }
                });
            }
        });
    }

    /**
     * Passes a result on to the QQ share; true when it was the QQ share's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // tencentApi exists only after a QQ or Qzone share, so before that every result is
        // reported as not handled.
        return tencentApi != null && tencentApi.onActivityResult(requestCode, resultCode, data);
    }

    private String getTitle(int shareType) {
        // Without a callback, or when it gives null, the title passed to share is used.
        String text = callback == null ? null : callback.getShareTitle(shareType);
        return text == null ? title : text;
    }

    private String getContent(int shareType) {
        String text = callback == null ? null : callback.getShareContent(shareType);
        return text == null ? content : text;
    }

    private void showShareDialog(final Vector<AppShareInfo> shareInfos) {
        // A dialog already showing is kept, so repeated taps do not stack dialogs, and the new
        // targets are dropped.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(activity.getLocalizedString(R.string.share_dialog_title));
        builder.setIconVisible(false);
        builder.setAdapter(new AppShareAdapter(activity, shareInfos));
        builder.setButtonBarVisible(false);
        builder.setShareStyle();
        // The width is 98% of the short side, so it fits both orientations (1080 gives 1058); -2
        // is WRAP_CONTENT.
        builder.setSize((int) (activity.getShortSide() * 0.98D), -2);
        shareDialog = builder.getDialog();
        DialogContentView contentView = shareDialog.getContentLayout();
        // The cast relies on the adapter dialog's content view being a GridView.
        GridView grid = (GridView) contentView.getContentView();

        ImageView btnCancel = new ImageView(activity);
        btnCancel.setPadding(activity.dpToPx(16.0F), activity.dpToPx(13.0F), activity.dpToPx(16.0F), activity.dpToPx(13.0F));
        btnCancel.setImageResource(R.drawable.bg_sel_btn_x);
        // -2 is WRAP_CONTENT both ways; the button is centred on the right of the title bar.
        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(-2, -2);
        parm.addRule(RelativeLayout.CENTER_VERTICAL);
        parm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentView.getTitleBar().addView(btnCancel, parm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismissSafely();
            }
        });

        int padding = activity.getLocalizedDimension(R.dimen.dlg_share_list_padding);
        grid.setPadding(0, padding, 0, padding);
        grid.setVerticalSpacing(activity.getLocalizedDimension(R.dimen.dlg_share_list_vertical_spacing));
        // No selector, background or cache color hint, so the dialog's own background shows
        // through while the grid scrolls.
        grid.setSelector(R.drawable.nothing);
        grid.setBackgroundDrawable(null);
        grid.setCacheColorHint(0);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the dialog is not left over the screen the target opens.
                shareDialog.dismissSafely();
                // The position is the index in shareInfos, not the share type.
                shareTo(shareInfos.get(position));
            }
        });
        shareDialog.show();
    }

    private void shareTo(final AppShareInfo info) {
        final int shareType = info.getShareType();
        // An unselected target's app is missing, and the toast names it. Type 2 falls through to
        // the QQ name.
        if (!info.isSelected()) {
            int appName = shareType == 0 ? R.string.share_sms_name : shareType == 1 ? R.string.share_weibo_name
                    : shareType == 3 || shareType == 4 ? R.string.share_weixin_name : R.string.share_qq_name;
            activity.showToast(String.format(activity.getString(R.string.share_app_uninstalled),
                    activity.getString(appName)), Toast.LENGTH_SHORT);
            return;
        }
        // Types other than 0 to 4 and 6 do nothing.
        switch (shareType) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The title and content are joined by a space. sms_body is set as well, for
                // messaging apps that read it instead of EXTRA_TEXT.
                String text = getTitle(0) + " " + getContent(0);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra("sms_body", text);
                // Pinned to the default SMS app. Its resolve info is set only when the target is
                // selected, which the check above ensures.
                intent.setClassName(info.getResolveInfo().activityInfo.packageName,
                        info.getResolveInfo().activityInfo.name);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                shareToWeibo();
                break;
            }
            case 2:
            case 6: {
                shareToQq(shareType);
                break;
            }
            case 3:
            case 4: {
                // The thumbnail may have to be downloaded, so the Weixin share runs on the queue.
                TaskQueue.execute(new Runnable() {
                    @Override
                    public void run() {
                        shareToWeixin(shareType);
                    }
                });
                break;
            }
        }
    }

    private void shareToWeibo() {
        IWeiboShareAPI weiboApi = WeiboShareSDK.createWeiboAPI(activity,
                AppPreferences.getInstance(activity).getWeiboAppId());
        // A client too old for this API is not sent the request; the user gets a toast instead.
        if (!weiboApi.isWeiboAppSupportAPI()) {
            activity.showToast(R.string.weibo_share_version_error, Toast.LENGTH_SHORT);
            return;
        }
        // Registered before the request is sent.
        weiboApi.registerApp();
        // The Weibo client answers through WeiboShareRespActivity.
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // Only the text goes to Weibo: no title, URL or icon.
        textObject.text = getContent(1);
        message.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        weiboApi.sendRequest(activity, request);
    }

    /**
     * Type 2 shares to Qzone with an image list, type 6 to a QQ chat with one image.
     */
    private void shareToQq(int shareType) {
        // Created once and kept, since handleActivityResult must reach the same instance that
        // started the share.
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance(AppPreferences.getInstance(activity).getQqAppId(),
                    activity.getApplicationContext());
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getTitle(shareType));
        params.putString("summary", getContent(shareType));
        params.putString("targetUrl", url);
        if (shareType == 2) {
            ArrayList<String> images = new ArrayList<String>();
            // Qzone takes a list of image URLs; the QQ chat takes a single one.
            images.add(iconUrl);
            params.putStringArrayList("imageUrl", images);
            // This object gets the result through onComplete, onError or onCancel.
            tencentApi.shareToQzone(activity, params, this);
        } else {
            params.putString("imageUrl", iconUrl);
            params.putString("appName", activity.getString(R.string.app_name) + tencentApi.getAppId());
            tencentApi.shareToQQ(activity, params, this);
        }
    }

    /**
     * Type 3 sends to a Weixin chat (scene 0), type 4 to the moments (scene 1).
     */
    private void shareToWeixin(int shareType) {
        // This runs on the task queue, not on the UI thread.
        String appId = AppPreferences.getInstance(activity).getWeixinAppId();
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        wxApi.registerApp(appId);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = getTitle(shareType);
        message.description = getContent(shareType);
        if (!StringUtils.isEmpty(iconUrl)) {
            // The cache name is the URL's hashCode, so the same URL finds the same cached image.
            // It may be negative, such as "-42".
            String name = String.valueOf(iconUrl.hashCode());
            Drawable drawable = ImageLoader.getCachedDrawable(activity, name, false);
            if (drawable == null) {
                // This downloads on the current thread, which is why the Weixin share runs on the
                // queue.
                drawable = ImageLoader.loadDrawable(activity, name, iconUrl, false);
            }
            // Without a drawable the share goes out with no thumbnail.
            if (drawable != null) {
                message.thumbData = BitmapUtils.toPngBytes(BitmapUtils.toBitmap(drawable));
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "appshare:" prefix plus the time forms the transaction id.
        req.transaction = "appshare:" + System.currentTimeMillis();
        req.message = message;
        req.scene = shareType == 3 ? 0 : 1;
        wxApi.sendReq(req);
    }

    @Override
    public void onComplete(Object response) {
        // Only QQ and Qzone shares report here, because only they take this listener.
        recordShare(activity);
    }

    @Override
    public void onError(UiError error) {
        Logger.error("share to QQ failed: " + error.errorMessage);
    }

    @Override
    public void onCancel() {
    }
}
