/*
 * Shows a translucent black full-screen overlay with one centered image and no action bar, then
 * closes itself three seconds after onCreate. The layout is built in initContentView, so
 * createContentView and createActionBar both return null.
 */
package com.aldevio.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldevio.R;

import unnamed.ActionBarView;

public class GiveRewardActivity extends ActionBarActivity {

	@Override
	protected int getPageId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The delayed finish runs on the activity's handler after 3000 ms; there is no user
		// control to close the overlay earlier.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 3000L);
	}

	public boolean isActionBarOverlay() {
		return true;
	}

	@Override
	protected void initContentView() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.parseColor("#99000000"));

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.task_finished_anim_bag_1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(imageView, params);

		setContentView(layout);
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public ActionBarView createActionBar() {
		return null;
	}
}
