package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import com.aldevio.R;
import com.aldevio.model.AppShareInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;
import java.util.Vector;

/**
 * Builds the share targets on the task queue and then shows the share dialog: the text messaging
 * app (type 0), Weibo (1), Qzone (2), a Weixin chat (3), the Weixin moments (4) and QQ (6). A
 * target is selected when the app it needs is installed.
 */
public class ShareTask implements Runnable {
    final PostDetailsActivity activity;

    public ShareTask(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The user account is set before the targets are built, on the queue thread.
        PostDetailsActivity.setUserAccount(activity, AppPreferences.getInstance(activity));
        final Vector<AppShareInfo> shareInfos = createShareTargets(activity);
        // The dialog must be shown on the UI thread.
        activity.post(new Runnable() {
            @Override
            public void run() {
                PostDetailsActivity.doShowShareDialog(activity, shareInfos);
            }
        });
    }

    /**
     * The share targets: SMS 0, Weibo 1, Qzone 2, Weixin chat 3, Weixin moments 4, QQ 6; a target
     * is selectable when its app is installed.
     */
    static Vector<AppShareInfo> createShareTargets(Context context) {
        // The order sets the grid positions, and the index is not the type because type 5 is
        // absent: QQ (6) is at index 5.
        Vector<AppShareInfo> shareInfos = new Vector<AppShareInfo>();
        shareInfos.add(createSmsInfo(context));
        shareInfos.add(createInfo(context, 1, R.string.share_weibo_name, "com.sina.weibo"));
        shareInfos.add(createInfo(context, 2, R.string.share_qzone_name, "com.tencent.mobileqq"));
        // Both Weixin targets need the same app.
        shareInfos.add(createInfo(context, 3, R.string.share_weixin_friend_name, "com.tencent.mm"));
        shareInfos.add(createInfo(context, 4, R.string.share_weixin_circle_name, "com.tencent.mm"));
        shareInfos.add(createInfo(context, 6, R.string.share_qq_name, "com.tencent.mobileqq"));
        return shareInfos;
    }

    private static AppShareInfo createInfo(Context activity, int shareType, int nameId, String packageName) {
        AppShareInfo info = new AppShareInfo();
        info.setShareType(shareType);
        info.setName(activity.getString(nameId));
        info.setPackageName(packageName);
        info.setSelected(isInstalled(activity, packageName));
        return info;
    }

    /**
     * The default text messaging app, among the apps that take plain text to send.
     */
    private static AppShareInfo createSmsInfo(Context activity) {
        // May be null when there is no default messaging app; the target then stays unselected.
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(activity);
        AppShareInfo info = createInfo(activity, 0, R.string.share_sms_name, smsPackage);
        // Reset so that the target is selected only when the default app also takes plain text.
        // Its resolve info, which shareTo needs, is set only then.
        info.setSelected(false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resolved = activity.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolved) {
            // A null smsPackage matches nothing.
            if (resolveInfo.activityInfo.packageName.equals(smsPackage)) {
                info.setResolveInfo(resolveInfo);
                info.setSelected(true);
                break;
            }
        }
        return info;
    }

    private static boolean isInstalled(Context activity, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks for the bare package info; only whether the package is found matters.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
