/*
 * Handles a tap in the share dialog. It closes the dialog, clears the SSO and Tencent flags, then
 * acts on the tapped entry's share type. Type 0 sends the post title and share text straight to
 * that entry's app. Types 3 and 4 queue a Weixin share. Type 1 sets up the Weibo API and starts
 * authorization. Types 2 and 6 set up the Tencent API and queue a QQ share. For an entry that is
 * not selected, a toast says the app is not installed; any other type does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.aldevio.R;
import com.aldevio.model.AppShareInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.Vector;

/**
 * 分享列表项点击监听器。
 */
public class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final PostDetailsActivity activity;
    /**
     * Share entries in dialog order; the clicked position indexes this vector directly.
     */
    final Vector shareInfos;
    public ShareItemClickListener(PostDetailsActivity activity, Vector shareInfos) {
        this.activity = activity;
        this.shareInfos = shareInfos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both flags are reset on every tap; only the Weibo branch sets the SSO flag again, and
        // only the QQ branch sets tencentEnabled again.
        PostDetailsActivity.getShareDialog(activity).dismissSafely();
        PostDetailsActivity.setSsoAuthorizing(activity, false);
        activity.tencentEnabled = false;
        final AppShareInfo shareInfo = (AppShareInfo) shareInfos.get(position);
        // An unselected type-0 entry only shows the uninstalled toast, named with the SMS name
        // string.
        if (shareInfo.getShareType() == 0 && !shareInfo.isSelected()) {
            activity.showToast(String.format(activity.getString(R.string.share_app_uninstalled),
                    activity.getString(R.string.share_sms_name)), Toast.LENGTH_SHORT);
        } else if (shareInfo.getShareType() == 0) {
            // The text goes both into EXTRA_TEXT and into sms_body, so apps reading either key get
            // it. The component taken from the entry's ResolveInfo targets that one app with no
            // chooser.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareText = PostDetailsActivity.getPostTitle(activity) + " " +
                    PostDetailsActivity.getShareText(activity);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra("sms_body", shareText);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ComponentName comp =
                    new ComponentName(shareInfo.getResolveInfo().activityInfo.packageName,
                            shareInfo.getResolveInfo().activityInfo.name);
            shareIntent.setComponent(comp);
            activity.startActivity(shareIntent);
        } else if (shareInfo.getShareType() == 3 ||
                shareInfo.getShareType() == 4) {
            if (shareInfo.isSelected()) {
                TaskQueue.execute(new WeixinShareRunnable(this, shareInfo));
            } else {
                activity.showToast(String.format(activity.getString(
                                R.string.share_app_uninstalled),
                        activity.getString(R.string.share_weixin_name)),
                        Toast.LENGTH_SHORT);
            }
        } else if (shareInfo.getShareType() == 1) {
            if (shareInfo.isSelected()) {
                boolean isSupported = false;
                // Any exception while creating the Weibo API or checking support leaves
                // isSupported false, which leads to the environment-error toast.
                try {
                    PostDetailsActivity.setWeiboAppKey(activity, PostDetailsActivity.getUserAccount(activity).getWeiboAppId());
                    PostDetailsActivity.setWeiboShareApi(activity, WeiboShareSDK.createWeiboAPI(activity, PostDetailsActivity.getWeiboAppKey(activity)));
                    isSupported = PostDetailsActivity.getWeiboShareApi(activity).isWeiboAppSupportAPI();
                } catch (Exception e) {
                    Logger.error("Weibo Environment Not support!");
                }
                // The app is registered and the SSO flag set before doAuthorizeWeibo starts
                // authorization.
                if (isSupported) {
                    PostDetailsActivity.getWeiboShareApi(activity).registerApp();
                    PostDetailsActivity.setSsoAuthorizing(activity, true);
                    PostDetailsActivity.doAuthorizeWeibo(activity, shareInfo);
                } else {
                    activity.showToast(R.string.weibo_share_environment_error, Toast.LENGTH_SHORT);
                }
            } else {
                activity.showToast(String.format(activity.getString(
                                R.string.share_app_uninstalled),
                        activity.getString(R.string.share_weibo_name)),
                        Toast.LENGTH_SHORT);
            }
        } else if (shareInfo.getShareType() == 2 ||
                shareInfo.getShareType() == 6) {
            if (shareInfo.isSelected()) {
                activity.tencentEnabled = true;
                PostDetailsActivity.setTencentAppKey(activity, PostDetailsActivity.getUserAccount(activity).getQqAppId());
                // The Tencent instance is created only on the first QQ tap and reused afterwards,
                // while the app key is re-read from the account on every tap.
                if (PostDetailsActivity.getTencentApi(activity) == null) {
                    PostDetailsActivity.setTencentApi(activity, Tencent.createInstance(PostDetailsActivity.getTencentAppKey(activity),
                            activity.getApplicationContext()));
                }
                TaskQueue.execute(new QqShareRunnable(this, shareInfo));
            } else {
                activity.showToast(String.format(activity.getString(
                                R.string.share_app_uninstalled),
                        activity.getString(R.string.share_qq_name)),
                        Toast.LENGTH_SHORT);
            }
        }
    }

}
