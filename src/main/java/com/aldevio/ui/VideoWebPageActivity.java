/*
 * A WebPageActivity for video pages: pull refresh off, hardware acceleration on, no post data and
 * no default URL. It also enables database, app cache, plugin and DOM storage support, turns off
 * overview mode, and passes pause and resume to the WebView on Honeycomb or later, where those
 * WebView methods exist.
 */
package com.aldevio.ui;

import android.webkit.WebSettings;

import unnamed.VersionUtils;

public class VideoWebPageActivity extends WebPageActivity {

	public boolean isPullRefreshEnabled() {
		return false;
	}

	@Override
	protected boolean useHardwareAcceleration() {
		return true;
	}

	@Override
	protected byte[] getPostData() {
		return null;
	}

	@Override
	protected String getDefaultUrl() {
		return null;
	}

	@Override
	protected void initWebSettings() {
		super.initWebSettings();
		
		WebSettings settings = webView.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadWithOverviewMode(false);
		settings.setDomStorageEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (webView != null) {
			if(VersionUtils.hasHoneycomb()) {
				webView.onPause();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			if(VersionUtils.hasHoneycomb()) {
				webView.onResume();
			}
		}
	}
}
