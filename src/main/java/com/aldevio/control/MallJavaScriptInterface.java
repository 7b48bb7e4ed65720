package com.aldevio.control;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.aldevio.ui.MallGroup;
import com.aldevio.ui.MarketBaseActivity;
import com.aldevio.ui.UCLoginActivty;

import unnamed.BaseJavaScriptInterface;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.UserSession;

public class MallJavaScriptInterface extends BaseJavaScriptInterface {
    public static final String MALL_NAME = "AldevioApp";

    public MallJavaScriptInterface(MarketBaseActivity activity) {
	super(activity);
    }

    @Override
    public String getJavaScriptInterfaceName() {
	return MALL_NAME;
    }

    @JavascriptInterface
    public void toLogin(String accessToken) {
	Logger.trace("testbbs toLogin:" + accessToken);
	if (!StringUtils.isEmpty(accessToken)) {
	    UserSession.getInstance(mActivity).setAccessToken(accessToken);
	    if (UserSession.getInstance(mActivity).getLoginState() == 1
		    && !StringUtils.isEmpty(UserSession.getInstance(mActivity).getAccessToken())) {
		// 已经登录，且AccessToken不为空，对商城令牌进行判断是否需要修改 mallToken
		mActivity.showDialogSafely(12);
		ThreadUtils.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			MallGroup.refreshLoginToken(mActivity);
			mActivity.dismissDialogSafely(12);
		    }
		});
	    } else {
		Intent intent = new Intent(mActivity, UCLoginActivty.class);
		mActivity.startActivity(intent);
	    }
	}
    }

    @JavascriptInterface
    public String fetchAccessToken() {
	Logger.trace("testbbs fetchAccessToken:");
	return UserSession.getInstance(mActivity).getAccessToken();
    }

    @JavascriptInterface
    public boolean isTransparentStatusBar() {
	Logger.trace("testbbs isTransparentStatusBar:");
	return mActivity.useStatusBarPadding();
    }
}
