/*
 * Exposes a login() method to web pages as the JavaScript object "AnzhiActivitys", and each call
 * is passed on to the base interface's toLogin().
 */
package com.aldevio.control;

import android.webkit.JavascriptInterface;

import com.priravan.plugin.framework.BySDKLibInvoke;
import com.aldevio.ui.ActionBarActivity;

import unnamed.BaseJavaScriptInterface;

public class AnzhiCompatibilityJavaScriptInterface extends BaseJavaScriptInterface {

	@BySDKLibInvoke
	public static final String INTERFACE_NAME = "AnzhiActivitys";
	
	public AnzhiCompatibilityJavaScriptInterface(ActionBarActivity activity) {
		super(activity);
	}

	@Override
	public String getJavaScriptInterfaceName() {
		return INTERFACE_NAME;
	}

	/**
	 * Called from page script, which runs on the WebView's JavaScript thread rather than the UI
	 * thread.
	 */
	@JavascriptInterface
	public void login() {
		toLogin();
	}

}
