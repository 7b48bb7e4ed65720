/*
 * Puts a search bar above the inherited show list and requests sort type 2. createContentView
 * wraps the parent's PageContentLayout in a vertical layout with a ClearEditText and a search
 * button, and the trimmed field text becomes the keyword of every request. The search button, the
 * Enter key and the field's clear control all route into onClick, which resets and restarts the
 * page load. searchEmpty records whether the last load ran without a keyword, and that decides
 * whether clearing the field reloads.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.widget.ClearEditText;

import unnamed.PageContentLayout;
import unnamed.PostActions;
import unnamed.TrackPath;
import unnamed.StringUtils;

public class ExperienceUserShowListActivity extends ExperienceShowListActivity
		implements View.OnClickListener, ClearEditText.OnDeleteListener {

	private ClearEditText searchEdit;
	private InputMethodManager imm;
	/**
	 * True while the last load used an empty keyword. It starts true, as no search has run yet.
	 */
	private boolean searchEmpty = true;
	private PageContentLayout pageLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public View createContentView() {
		// The parent builds the list page and starts its load. The page is kept so that onClick
		// can reset and reload it after a search.
		pageLayout = (PageContentLayout) super.createContentView();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout searchLayout = new LinearLayout(this);
		searchLayout.setBackgroundColor(getLocalizedColor(R.color.bg_page));
		
		RelativeLayout delLayout = (RelativeLayout) inflate2(R.layout.search_del_layout2, searchLayout, false);
		searchEdit = ((ClearEditText) delLayout.findViewById(R.id.search_edit));
		searchEdit.setHint(R.string.experience_user_show_search_hint);
		
		// Padding is saved because setting a background drawable can replace it with the
		// drawable's own padding, and it is restored right after.
		int padding_left = searchEdit.getPaddingLeft();
		int padding_top = searchEdit.getPaddingTop();
		int padding_right = searchEdit.getPaddingRight();
		int padding_bottom = searchEdit.getPaddingBottom();
		searchEdit.setBackgroundResource(R.drawable.search_bg);
		searchEdit.setPadding(padding_left, padding_top, padding_right,
				padding_bottom);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getLocalizedDimension(R.dimen.size_F2));
		searchEdit.setHintTextColor(getLocalizedColor(R.color.color_C2));
		searchEdit.setTextColor(getLocalizedColor(R.color.color_C6));
		searchEdit.setClearDrawable(getLocalizedDrawable(R.drawable.btn_del_normal_dark));
		searchEdit.setOnDeleteListener(this);
		
		// Width 0 with weight 1 lets the field take all width left beside the search button.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int paddingLeft = getLocalizedDimension(R.dimen.recommend_margin_left);
		int paddingRight = getLocalizedDimension(R.dimen.recommend_time_margin_left);
		layoutParams.leftMargin = paddingLeft;
		layoutParams.topMargin = dpToPx(3.0f);
		layoutParams.weight = 1;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		delLayout.setPadding(0, 0, 0, paddingRight);
		searchLayout.addView(delLayout, layoutParams);

		ImageView button = new ImageView(this);
		button.setImageResource (R.drawable.selector_search_btn_blue);
		button.setOnClickListener(this);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = paddingRight;
		searchLayout.addView(button, layoutParams);
		
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		searchLayout.setPadding(0, paddingLeft, 0, 0);
		root.addView(searchLayout, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		root.addView(pageLayout, layoutParams);
		return root;
	}

	@Override
	protected boolean loadList(boolean showRefreshState) {
		// Recorded on every loadList call, including refreshes, so onClick knows whether the list
		// shown is filtered.
		searchEmpty = StringUtils.isEmpty(getKeyword());
		return super.loadList(showRefreshState);
	}

	@Override
	protected String getTitleText() {
		return getLocalizedString(R.string.experience_user_show_title);
	}

	@Override
	protected int getSortType() {
		return 2;
	}

	@Override
	public void onClick(View view) {
		if (view == searchEdit) {
			if (searchEmpty) {
				return;
			}
		} else if (StringUtils.isEmpty(getKeyword())) {
			showToast(R.string.search_input_empty, Toast.LENGTH_LONG);
			return;
		}
		TrackPath.onEvent(this, 66060291);
		hideKeyboard();
		pageLayout.reset();
		pageLayout.startLoad();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean didProcessed = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				onClick(null);
			}
			didProcessed = true;
			break;
		}
		if (!didProcessed) {
			didProcessed = super.dispatchKeyEvent(event);
		}
		return didProcessed;
	}

	@Override
	public void onActionItemClick(View view) {
		// Same login and PostActions route as the parent, but with this page's tracking id and
		// intent action.
		if (view.getId() == R.id.send_post) {
			final Runnable sendAction = new Runnable() {
				@Override
				public void run() {
					TrackPath.onEvent(ExperienceUserShowListActivity.this,
							66060290);
					Intent intent = new Intent(ExperienceUserShowListActivity.this,
							SendPostActivity.class);
					intent.setAction("from_experience_user_show_list");
					ExperienceUserShowListActivity.this.startActivity(intent);
				}
			};
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					PostActions.checkAndRun(ExperienceUserShowListActivity.this, sendAction);
				}
			};
			runAfterLogin(R.id.send_post, runnable);
		} else {
			super.onActionItemClick(view);
		}
	}

	@Override
	protected String getKeyword() {
		// searchEdit is null until createContentView builds it, and any load before that uses an
		// empty keyword.
		return searchEdit == null ? "" : searchEdit.getText().toString().trim();
	}
	
	private void hideKeyboard() {
		// Without a focused view there is no window token, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			this.imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onDelete(View view) {
		onClick(view);
	}

	@Override
	protected int getPageId() {
		return 66060288;
	}
}
