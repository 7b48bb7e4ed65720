/*
 * Hosts a UserCenterView created with false as its second argument and loads it when the content
 * is built. Resume, pause and destroy are passed on to that view whenever it exists, and
 * destroying the page also pops one entry from TrackPath.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.view.View;

import com.aldevio.R;

import unnamed.TrackPath;
import unnamed.ActionBarLayout;
import unnamed.UserCenterView;
import unnamed.BaseCenterView;
import unnamed.ActionBarView;

/**
 * 用户中心
 * 
 */
public class UserCenterActivity extends ActionBarActivity {

	private BaseCenterView centerView;

	@Override
	protected int getPageId() {
		return 0;
	}

	@Override
	public View createContentView() {
		centerView = new UserCenterView(this, false);
		centerView.load();
		return centerView;
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout titleBar = new ActionBarLayout(this);
		titleBar.setTitle(R.string.title_me_group);
		return titleBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (centerView != null) {
			centerView.onViewResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (centerView != null) {
			centerView.onViewPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (centerView != null) {
			centerView.onViewDestroy();
		}
		
		TrackPath.pop();
	}
}
