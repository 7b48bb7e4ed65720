/*
 * Hosts a web feedback form and connects it to native code. The page address comes from the server
 * config, with package, app id, SDK level and version code added when a package name was passed
 * in. The page's script calls commitFeedback with the form as JSON, and FeedbackCommitProtocol
 * sends it on the calling thread. A 200 status shows the success tip, may open
 * FeedbackListActivity and closes this screen; any other status only shows the fail tip.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.DisplayItem;
import unnamed.StringUtils;
import unnamed.Logger;
import unnamed.BaseJavaScriptInterface;
import unnamed.FeedbackStore;
import unnamed.FeedbackCommitProtocol;
import unnamed.ServerConfig;

public class FeedbackCommitActivity extends WebPageBaseActivity implements
		ActionListener {

	/**
	 * onActionItemClick compares the tapped DisplayItem's id against this value.
	 */
	private static final int ACTION_ID_HELP = 1;
	// Id of the loading dialog that BaseActivity2 builds.
	private static final int DIALOG_LOADING = 12;

	/**
	 * Filled from the EXTRA_PKG and EXTRA_AID extras in initData. appId stays 0 when its extra is
	 * absent.
	 */
	private String packageName = null;
	private long appId = 0;

	@Override
	protected void initData() {
		packageName = getIntent().getStringExtra("EXTRA_PKG");
		appId = getIntent().getLongExtra("EXTRA_AID", 0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getPageUrl() {
		String url = ServerConfig
				.getInstance(this).getFeedbackCommitUrl();
		// Example: with packageName "com.example.app", appId 42, SDK level 19 and version code
		// 100, a base URL with no '?' gets
		// "?pkg=com.example.app&softid=42&firmware=19&version_code=100" appended. A base that
		// already has '?' gets '&' in place of the '?'.
		if (!StringUtils.isEmpty(packageName)) {
			StringBuilder param = new StringBuilder();
			param.append(url)
					.append(url.indexOf("?") == -1 ? "?" : "&")
					.append("pkg=").append(packageName)
					.append("&softid=").append(appId)
					.append("&firmware=").append(Build.VERSION.SDK_INT)
					.append("&version_code=").append(BBSApplication.getVersionCode());
			url = param.toString();
		}
		return url;
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarView actionBar = super.createActionBar();
		actionBar.addItem(ACTION_ID_HELP,
				Integer.valueOf(R.drawable.ic_ab_help), null);
		return actionBar;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.feedback_commit_title);
	}

	@Override
	protected void onPageFinished(String url) {

	}

	@Override
	public boolean isCacheEnabled() {
		return false;
	}

	@Override
	protected boolean loadData() {
		return true;
	}

	class JavaScriptInterface extends BaseJavaScriptInterface {

		public JavaScriptInterface(ActionBarActivity activity) {
			super(activity);
		}

		/**
		 * WebView calls bridge methods on a background thread, so the dialog is posted to the UI
		 * thread while the protocol call below blocks this one. Invalid JSON is only logged, and
		 * no tip is shown.
		 */
		@JavascriptInterface
		public void commitFeedback(String jsonStr,final String sucessTip,final String failTip) {

			try {
				FeedbackCommitActivity.this.post(new Runnable() {

					@Override
					public void run() {
						FeedbackCommitActivity.this.showLoadingDialog();
					}
				});
				JSONObject jsonObj = new JSONObject(jsonStr);
				FeedbackCommitProtocol feedcommitProtocol = new FeedbackCommitProtocol(
						FeedbackCommitActivity.this);
				int code = feedcommitProtocol.setInput(
						new Object[] { jsonObj }).execute();
				FeedbackCommitActivity.this.dismissDialogSafely(DIALOG_LOADING);
				if (code == 200) {
					FeedbackCommitActivity.this.showToast(sucessTip, Toast.LENGTH_SHORT);
					// The list screen opens only when the store already holds messages.
					// EXTRA_REQUEST_PROTOCOL makes that screen reload the store before its page
					// loads.
					if(FeedbackStore.getInstance(mActivity).getMessages().size() > 0)
					{
						Intent intent = new Intent(FeedbackCommitActivity.this,FeedbackListActivity.class);
						intent.putExtra("EXTRA_REQUEST_PROTOCOL", true);
						startActivity(intent);
					}
					
					// Any open activity whose simple class name is WapResetPasswordActivity is
					// closed. The match is by name string, so renaming that class ends it.
					for (MarketBaseActivity activity : MarketBaseActivity.getActivities()) 
					{
						if("WapResetPasswordActivity".equals(activity.getClass().getSimpleName()))
						{
							activity.finish();
						}
					}
					FeedbackCommitActivity.this.finish();
					
				} else {
					FeedbackCommitActivity.this.showToast(failTip, Toast.LENGTH_SHORT);
				}

			} catch (JSONException e) {
				Logger.error(e);
			}

		}

		/**
		 * Returns true once the hide has been posted to the UI thread, not when the keyboard has
		 * closed. On API level 7 with isGinger false, it also calls the page's hideOption.
		 */
		@JavascriptInterface
		public boolean hideInputMethod(final boolean isGinger) {
			boolean hideSuccess = false;
			if (webContainer != null && webContainer.getWebView() != null) {
				hideSuccess = true;
				FeedbackCommitActivity.this.post(new Runnable() {

					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) mActivity
								.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(webContainer.getWebView()
								.getWindowToken(), 0);
						if(!isGinger && Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1)
						{
							FeedbackCommitActivity.this.callJavascript("hideOption", new Object[0]);
						}
					}
				});
			}
			return hideSuccess;
		}
		
		
		
	}

	@Override
	protected byte[] getPostData() {
		return null;
	}

	/**
	 * Shows the shared non-cancellable loading dialog with the submitting text while the form is
	 * sent; commitFeedback dismisses it when the server has answered.
	 */
	private void showLoadingDialog() {
		Bundle args = new Bundle();
		// commitFeedback dismisses the dialog through the same DIALOG_LOADING id.
		args.putString("loadingMessage", getString(R.string.submiting));
		showDialogOnUi(DIALOG_LOADING, args);
	}

	@Override
	protected int getPageId() {
		return 59768832;
	}


	@Override
	protected BaseJavaScriptInterface createJavaScriptInterface() {
		return new JavaScriptInterface(this);
	}

	@Override
	public void onActionItemClick(View view) {
		DisplayItem item = (DisplayItem) view.getTag();
		if (item.getId() == ACTION_ID_HELP) {
			Intent helpIntent = new Intent(FeedbackCommitActivity.this,
					FeedbackHelpActivity.class);
			startActivity(helpIntent);
		}
	}

}
