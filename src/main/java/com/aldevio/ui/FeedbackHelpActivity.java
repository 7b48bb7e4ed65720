/*
 * Shows the feedback help page at the URL from ServerConfig. It has no script bridge, no post
 * data, caching off and the menu hidden.
 */
package com.aldevio.ui;

import com.aldevio.R;

import unnamed.BaseJavaScriptInterface;
import unnamed.ServerConfig;

public class FeedbackHelpActivity extends WebPageBaseActivity {

	@Override
	protected void initData() {

	}

	@Override
	protected String getPageUrl() {
		return ServerConfig
				.getInstance(this).getFeedbackHelpUrl();
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.feedback_help);
	}

	@Override
	protected void onPageFinished(String url) {

	}

	@Override
	public boolean isCacheEnabled() {
		return false;
	}

	@Override
	protected BaseJavaScriptInterface createJavaScriptInterface() {
		return null;
	}

	@Override
	protected byte[] getPostData() {
		return null;
	}

	@Override
	protected boolean loadData() {
		return true;
	}

	public boolean shouldShowMenu() {
		return false;
	}

	@Override
	protected int getPageId() {
		return 61865984;
	}

}
