package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.AccessTokenInfo;
import com.aldevio.ui.PostDetailsActivity;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Ends the Weibo authorisation started for a share: a token given is kept (its lifetime turned
 * from seconds into milliseconds) and the share goes on; otherwise the user is told.
 */
public class SsoAuthListener implements WeiboAuthListener {
    final PostDetailsActivity activity;

    public SsoAuthListener(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // Every outcome (token, error or cancel) clears the authorising flag first, whatever
        // follows.
        PostDetailsActivity.setSsoAuthorizing(activity, false);
        // A null bundle counts the same as a missing token.
        String token = values == null ? null : values.getString("access_token");
        if (StringUtils.isEmpty(token)) {
            activity.showToast(R.string.weibo_auth_failed, Toast.LENGTH_SHORT);
            return;
        }
        // The expires_in value is in seconds. A missing or non-numeric value gives 0. Example:
        // "7200" gives 7,200,000 ms.
        long expiresIn = StringUtils.toLong(values.getString("expires_in")) * 1000L;
        AppPreferences.getInstance(activity).saveSinaToken(
                new AccessTokenInfo(token, expiresIn, System.currentTimeMillis()));
        // The share resumes only after the token is saved.
        PostDetailsActivity.doSendWeibo(activity, true, true, false, false, false, false);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        PostDetailsActivity.setSsoAuthorizing(activity, false);
        Logger.error(e);
        activity.showToast(R.string.weibo_auth_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel() {
        PostDetailsActivity.setSsoAuthorizing(activity, false);
    }
}
