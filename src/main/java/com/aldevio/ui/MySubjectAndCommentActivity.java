/*
 * Shows the logged-in user's own threads and comments in a tabbed view with a back-only action
 * bar, and refreshes the tabs each time the activity resumes.
 */
package com.aldevio.ui;

import android.view.View;
import android.widget.Toast;

import com.aldevio.R;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.AppPreferences;
import unnamed.OnBackClickListener;
import unnamed.ThreadTabsAdapter;

public class MySubjectAndCommentActivity extends ActionBarActivity implements OnBackClickListener {
	private ThreadTabsAdapter threadTabsAdapter;

	@Override
	public View createContentView() {
		// 获取UID 出错
		try {
			// The stored login uid must parse as an int; if that or the constructor throws, a
			// toast is shown, the activity finishes and the returned view stays null.
			threadTabsAdapter = new ThreadTabsAdapter(this, false, Integer.parseInt(AppPreferences.getInstance(this).getLoginUid()));
		} catch (Exception e) {
			showToast("无效的用户UID", Toast.LENGTH_SHORT);
			finish();
		}
		return threadTabsAdapter;
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.setTitle(getLocalizedString(R.string.my_subject));
		actionBar.setBackListener(this);
		return actionBar;
	}

	@Override
	public void onBackClick() {
		finish();
	}
	
	@Override
	protected void onResume() {
		// Skips the refresh when construction failed.
		if(threadTabsAdapter != null){
			threadTabsAdapter.refresh();
		}		
		super.onResume();
	}

}
