/*
 * Builds, entirely in code, the body of the dialogs made by DialogBuilder. A vertical column
 * centered in this layout holds a title bar with icon and title, a divider, a content area, and a
 * bar of confirm, ignore and cancel buttons. The content area holds at most one view at a time:
 * setContentView swaps it, and setAdapter and showMessage both go through it. Button widths follow
 * how many buttons are not GONE, but they are recomputed only when the ignore button's visibility
 * changes. Every dimension, color and string comes from the BaseActivity host.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.widget.IconView;
import com.aldevio.ui.widget.NoScrollGridView;

public class DialogContentView extends RelativeLayout {

	private BaseActivity host;
	private IconView mIconView;
	private RelativeLayout mTitleBarLayout;
	private TextView mTitleView;
	/**
	 * Vertical column holding the title bar, divider, content area and button bar; it is the only
	 * child this class adds to itself.
	 */
	private LinearLayout bodyLayout;
	private View titleDvdLine;
	private RelativeLayout contentParentLayout;
	/**
	 * TextViews styled as buttons, placed left to right in the bar as confirm, ignore, cancel.
	 */
	private TextView mConfirmBtn, mIgnoreBtn, mCancelBtn;
	private LinearLayout mButtonBarLayout;
	/**
	 * The view currently inside contentParentLayout, or null; setContentView removes it before
	 * installing a new one.
	 */
	private View contentView;
	private Button mShareBtn;

	public DialogContentView(BaseActivity host) {
		super(host);

		this.host = host;

		initViews();
	}

	public Context getHostContext() {
		return this.host;
	}

	public View getContentView() {
		return this.contentView;
	}

	public RelativeLayout getTitleBar() {
		return mTitleBarLayout;
	}

	/**
	 * Builds the tree once. The column stacks its children in add order (title bar, divider,
	 * content area, button bar), so reordering these addView calls reorders the dialog.
	 */
	private void initViews() {

		LayoutParams bodyParams;

		// initialize body layout.
		bodyLayout = new LinearLayout(getHostContext());
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Keeps the column centered when the window is larger than the content.
		bodyParams.addRule(CENTER_IN_PARENT);
		addView(bodyLayout, bodyParams);

		// initialize title bar.
		mTitleBarLayout = new RelativeLayout(getHostContext());
		mTitleBarLayout.setId(R.id.dlg_title_bar);
		int titlePadding = host.loadDimensionPixelSize(R.dimen.dlg_title_bar_padding);
		mTitleBarLayout.setPadding(titlePadding, 0, titlePadding, 0);
		LinearLayout.LayoutParams paramstitlebar = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, host
						.loadDimensionPixelSize(R.dimen.dlg_title_bar_height));
		bodyLayout.addView(mTitleBarLayout, paramstitlebar);

		mIconView = new IconView(getHostContext());
		// The icon needs an id because the title's RIGHT_OF rule below points at it.
		mIconView.setId(R.id.dlg_icon);
		mIconView.setIconResource(R.drawable.ic_dialog);
		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.rightMargin = host.loadDimensionPixelSize(R.dimen.dlg_title_icon_margin);
		iconParams.addRule(CENTER_VERTICAL);
		mTitleBarLayout.addView(mIconView, iconParams);

		mTitleView = new TextView(getHostContext());
		mTitleView.setTextColor(host.loadColor(R.color.dlg_title));
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,host
				.loadDimensionPixelSize(R.dimen.dlg_title_text_size));
		// Default title shown until setTitle is called.
		mTitleView.setText(R.string.dlg_title_common);
		LayoutParams lpTitle = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(CENTER_VERTICAL);
		lpTitle.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
		mTitleBarLayout.addView(mTitleView, lpTitle);

		titleDvdLine = new View(getHostContext());
		titleDvdLine.setId(R.id.dlg_title_bar_divider);
		titleDvdLine.setBackgroundColor(getResources().getColor(
				R.color.detail_share_divider));
		// The divider is 2 raw pixels tall, not density-scaled. It sits in its own LinearLayout
		// wrapper, so its params are LinearLayout.LayoutParams, the type applyShareStyle checks
		// for before changing margins.
		LinearLayout.LayoutParams paramsdvd = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		int dvdmargin = host.loadDimensionPixelSize(R.dimen.share_divider_margin);
		paramsdvd.setMargins(dvdmargin, 0, dvdmargin, 0);
		LinearLayout lay = new LinearLayout(getHostContext());
		lay.addView(titleDvdLine, paramsdvd);
		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.addView(lay, paramslayout);

		int buttonPadding;

		// initialize the content.
		contentParentLayout = new RelativeLayout(getHostContext());

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the content area any leftover column height once the title bar, divider
		// and button bar are sized.
		contentParams.weight = 1;
		bodyLayout.addView(contentParentLayout, contentParams);

		// initialize the button bar layout.
		mButtonBarLayout = new LinearLayout(getHostContext());
		mButtonBarLayout.setId(R.id.dlg_button_bar);
		mButtonBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		mButtonBarLayout.setGravity(Gravity.CENTER);
		mButtonBarLayout.setBackgroundResource(R.drawable.bg_dialog_bottom);
		buttonPadding = host.loadDimensionPixelSize(R.dimen.dlg_button_margin);
		mButtonBarLayout.setPadding(buttonPadding, 0, buttonPadding, 0);
		LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, host
						.loadDimensionPixelSize(R.dimen.dlg_button_bar_height));
		bodyLayout.addView(mButtonBarLayout, buttonBarParams);

		// initialize 3 buttons.
		int buttonWidth = host.loadDimensionPixelSize(R.dimen.dlg_2_button_width);
		int buttonHeight = host.loadDimensionPixelSize(R.dimen.dlg_button_height);

		mConfirmBtn = new TextView(getHostContext());
		mConfirmBtn.setGravity(Gravity.CENTER);
		mConfirmBtn.setBackgroundResource(R.drawable.bg_sel_update_btn);
		mConfirmBtn.setTextColor(host.loadColor(R.color.title_color));
		mConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,host
				.loadDimensionPixelSize(R.dimen.dlg_button_text_size));
		LinearLayout.LayoutParams lpConfirm = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		// Weight 0 keeps each button at its fixed width instead of stretching across the bar.
		lpConfirm.weight = 0;
		mButtonBarLayout.addView(mConfirmBtn, lpConfirm);

		mIgnoreBtn = new TextView(getHostContext());
		// The ignore button starts GONE, and DialogBuilder keeps it hidden with
		// setIgnoreVisible(false).
		mIgnoreBtn.setVisibility(View.GONE);
		mIgnoreBtn.setGravity(Gravity.CENTER);
		mIgnoreBtn.setBackgroundResource(R.drawable.bg_sel_update_btn);
		mIgnoreBtn.setTextColor(host.loadColor(R.color.title_color));
		mIgnoreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,host
				.loadDimensionPixelSize(R.dimen.dlg_button_text_size));
		LinearLayout.LayoutParams lpIgnore = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		lpIgnore.weight = 0;
		// Left margins space the later buttons apart; the confirm button needs none because the
		// bar's side padding already sets its outer gap.
		lpIgnore.leftMargin = buttonPadding;
		mButtonBarLayout.addView(mIgnoreBtn, lpIgnore);

		mCancelBtn = new TextView(getHostContext());
		mCancelBtn.setGravity(Gravity.CENTER);
		mCancelBtn.setBackgroundResource(R.drawable.bg_sel_update_btn);
		mCancelBtn.setTextColor(host.loadColor(R.color.title_color));
		mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,host
				.loadDimensionPixelSize(R.dimen.dlg_button_text_size));
		LinearLayout.LayoutParams lpCancel = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		lpCancel.weight = 0;
		lpCancel.leftMargin = buttonPadding;
		mButtonBarLayout.addView(mCancelBtn, lpCancel);

		// This second background call replaces the bg_dialog_bottom set above, so the bar ends up
		// with R.drawable.nothing.
		mButtonBarLayout.setBackgroundResource(R.drawable.nothing);
	}

	/**
	 * Counts the buttons that are not GONE and gives all three the width for that count, hidden
	 * ones included. An INVISIBLE button still counts. Example: with ignore GONE and cancel
	 * VISIBLE the count is 2, so every button gets dlg_2_button_width.
	 */
	private void updateButtonWidths() {
		// the confirm button is always counted.
		int count = 1;
		if (mCancelBtn.getVisibility() != View.GONE) {
			count++;
		}

		if (mIgnoreBtn.getVisibility() != View.GONE) {
			count++;
		}

		if (count == 3) {
			int buttonWidth = host.loadDimensionPixelSize(R.dimen.dlg_3_button_width);
			mConfirmBtn.getLayoutParams().width = buttonWidth;
			mIgnoreBtn.getLayoutParams().width = buttonWidth;
			mCancelBtn.getLayoutParams().width = buttonWidth;
		} else if (count == 2) {
			int buttonWidth = host.loadDimensionPixelSize(R.dimen.dlg_2_button_width);
			mConfirmBtn.getLayoutParams().width = buttonWidth;
			mIgnoreBtn.getLayoutParams().width = buttonWidth;
			mCancelBtn.getLayoutParams().width = buttonWidth;
		} else {
			int buttonWidth = host.loadDimensionPixelSize(R.dimen.dlg_1_button_width);
			mConfirmBtn.getLayoutParams().width = buttonWidth;
			mIgnoreBtn.getLayoutParams().width = buttonWidth;
			mCancelBtn.getLayoutParams().width = buttonWidth;
		}
	}

	public void setIconVisible(boolean visible) {
		if (mIconView != null) {
			if (visible) {
				mIconView.setVisibility(View.VISIBLE);
			} else {
				mIconView.setVisibility(View.GONE);
			}
		}
	}

	public void setTitle(int titleRes) {
		setTitle(host.getString(titleRes));
	}

	public void setTitle(CharSequence title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setConfirmText(int confirmRes) {
		setConfirmText(host.getString(confirmRes));
	}

	public void setConfirmText(CharSequence confirm) {
		mConfirmBtn.setText(confirm);
	}

	public void setConfirmListener(OnClickListener listener) {
		mConfirmBtn.setOnClickListener(listener);
	}

	/**
	 * This is the only setter that calls updateButtonWidths, so widths stay in step with the
	 * ignore button's visibility.
	 */
	public void setIgnoreVisible(boolean visible) {
		mIgnoreBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		updateButtonWidths();
	}

	public void setIgnoreText(int ignoreRes) {
		setIgnoreText(host.getString(ignoreRes));
	}

	public void setIgnoreText(CharSequence ignore) {
		mIgnoreBtn.setText(ignore);
	}

	public void setIgnoreListener(OnClickListener listener) {
		mIgnoreBtn.setOnClickListener(listener);
	}

	public void setCancelText(int cancelRes) {
		setCancelText(host.getString(cancelRes));
	}

	/**
	 * Setting cancel text also makes the cancel button visible, but does not recompute button
	 * widths; only setIgnoreVisible does that.
	 */
	public void setCancelText(CharSequence cancel) {
		mCancelBtn.setText(cancel);
		mCancelBtn.setVisibility(View.VISIBLE);
	}

	public void setCancelListener(OnClickListener listener) {
		mCancelBtn.setOnClickListener(listener);
	}

	/**
	 * The divider's wrapper stays attached, but with its only child GONE it collapses to no
	 * height.
	 */
	public void setTitleBarVisible(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;
		mTitleBarLayout.setVisibility(v);
		titleDvdLine.setVisibility(v);
	}

	public void setButtonBarVisible(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;
		mButtonBarLayout.setVisibility(v);
	}

	/**
	 * Replaces the icon and title with the given view and lets the bar wrap its height instead of
	 * using dlg_title_bar_height. A null view leaves the bar untouched. Afterwards setTitle and
	 * setIconVisible still update the removed views, which are no longer shown.
	 */
	public void setCustomView(View view) {
		if (view != null) {
			mTitleBarLayout.removeAllViews();
			mTitleBarLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			// LayoutParams here means RelativeLayout.LayoutParams, matching the title bar. Any
			// other params are replaced by WRAP_CONTENT params, so their width and height are
			// lost.
			if (!(view.getLayoutParams() instanceof LayoutParams)) {
				view.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			mTitleBarLayout.addView(view);
		}
	}

	/**
	 * Wraps the adapter in a 3-column NoScrollGridView with a transparent background and cache
	 * color hint. The grid replaces any message or earlier grid as the content.
	 */
	public void setAdapter(ListAdapter adapter) {
		NoScrollGridView grid = new NoScrollGridView(host, null);
		grid.setNumColumns(3);
		grid.setCacheColorHint(Color.TRANSPARENT);
		grid.setBackgroundColor(Color.TRANSPARENT);
		grid.setAdapter(adapter);
		setContentView(grid);
	}

	/**
	 * Removes the previous view, stores the new one and gives it the id R.id.dlg_content. Passing
	 * null just clears the content area.
	 */
	public void setContentView(View view) {

		if (this.contentView != null) {
			contentParentLayout.removeView(contentView);
		}

		this.contentView = view;

		if (this.contentView != null) {

			contentView.setId(R.id.dlg_content);
			// Existing RelativeLayout params are kept; params of any other type, or none, become
			// WRAP_CONTENT in both directions.
			if (contentView.getLayoutParams() instanceof LayoutParams) {
				contentParentLayout.addView(contentView);
			} else {
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contentParentLayout.addView(contentView, lp);
			}
		}
	}

	/**
	 * dlg_share_title_bar_padding is used as the title bar's left padding and as both divider
	 * margins. dlg_share_list_item_text_margin_top is used as the title bar's right padding.
	 */
	public void applyShareStyle() {

		final int marginLeft = this.host
				.loadDimensionPixelSize(R.dimen.dlg_share_title_bar_padding);
		final int marginRight = this.host
				.loadDimensionPixelSize(R.dimen.dlg_share_list_item_text_margin_top);
		if (mTitleBarLayout != null) {
			mTitleBarLayout.setPadding(marginLeft, 0, marginRight, 0);
		}

		if (titleDvdLine != null) {
			ViewGroup.LayoutParams lp = titleDvdLine.getLayoutParams();
			// The divider was added to a LinearLayout in initViews, so this check passes.
			// setLayoutParams is called again so the new margins trigger a relayout.
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams ll_lp = (LinearLayout.LayoutParams) lp;
				ll_lp.leftMargin = marginLeft;
				ll_lp.rightMargin = marginLeft;
				titleDvdLine.setLayoutParams(ll_lp);
			}
		}
		setShareButtonVisible(true);
	}

	public void setShareButtonVisible(boolean visible) {
		if (mShareBtn != null) {
			mShareBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void showMessage(int msgRes) {
		showMessage(msgRes, false);
	}

	public void showMessage(int msgRes, boolean autoDismiss) {
		showMessage(host.getString(msgRes),
				autoDismiss);
	}

	/**
	 * Builds a fresh padded, vertically centered TextView for the message and installs it as the
	 * content, replacing whatever was there.
	 */
	public void showMessage(CharSequence message, boolean autoDismiss) {
		TextView textView = new TextView(getHostContext());
		
		textView.setTextColor(Color.parseColor("#5a5a5a"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				host.loadDimensionPixelSize(R.dimen.dlg_msg_text_size));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		int padding = host.loadDimensionPixelSize(R.dimen.dlg_content_padding);
		textView.setPadding(padding, padding, padding, padding);

		textView.setText(message);
		setContentView(textView);

		// With autoDismiss, a DelayedMessageRunnable holding this view and the message view is
		// posted on this view to run after 300 ms. Without it, nothing is scheduled.
		if (autoDismiss) {
			postDelayed(new DelayedMessageRunnable(this, textView), 300);
		}
	}

}
