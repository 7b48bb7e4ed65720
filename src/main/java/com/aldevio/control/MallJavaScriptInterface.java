/*
 * Exposes token handling to web pages as the JavaScript object "AldevioApp". A page can push an
 * access token to trigger login, read the stored token, and ask whether the activity pads for a
 * transparent status bar. State lives in AppPreferences for the host activity.
 */
package com.aldevio.control;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.aldevio.ui.MallGroup;
import com.aldevio.ui.ActionBarActivity;
import com.aldevio.ui.UCLoginActivty;

import unnamed.BaseJavaScriptInterface;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.AppPreferences;

public class MallJavaScriptInterface extends BaseJavaScriptInterface {
    public static final String MALL_NAME = "AldevioApp";

    public MallJavaScriptInterface(ActionBarActivity activity) {
	super(activity);
    }

    @Override
    public String getJavaScriptInterfaceName() {
	return MALL_NAME;
    }

    /**
     * An empty or null token does nothing; otherwise the token is stored before the login state is
     * checked.
     */
    @JavascriptInterface
    public void toLogin(String accessToken) {
	Logger.verbose("testbbs toLogin:" + accessToken);
	if (!StringUtils.isEmpty(accessToken)) {
	    AppPreferences.getInstance(mActivity).setAccessToken(accessToken);
	    if (AppPreferences.getInstance(mActivity).getLoginState() == 1
		    && !StringUtils.isEmpty(AppPreferences.getInstance(mActivity).getAccessToken())) {
		// 已经登录，且AccessToken不为空，对商城令牌进行判断是否需要修改 mallToken
		mActivity.showDialogSafely(12);
		// Page script calls arrive off the UI thread, so the token refresh and dialog dismissal
		// are posted to it. Dialog 12 is shown first and is dismissed only after the refresh.
		ThreadUtils.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			MallGroup.refreshLoginToken(mActivity);
			mActivity.dismissDialogSafely(12);
		    }
		});
	    } else {
		// If not logged in, or no token is stored, the login screen is opened instead.
		Intent intent = new Intent(mActivity, UCLoginActivty.class);
		mActivity.startActivity(intent);
	    }
	}
    }

    @JavascriptInterface
    public String fetchAccessToken() {
	Logger.verbose("testbbs fetchAccessToken:");
	return AppPreferences.getInstance(mActivity).getAccessToken();
    }

    @JavascriptInterface
    public boolean isTransparentStatusBar() {
	Logger.verbose("testbbs isTransparentStatusBar:");
	return mActivity.useStatusBarPadding();
    }
}
