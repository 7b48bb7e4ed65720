/*
 * Shows the pull-to-refresh header: a main label, an optional sub text, an arrow that flips, and a
 * spinner image. The owning layout drives it through the AbstractTitleBar overrides.
 * showRightButton resets to the idle pull look, showProgress shows the pull label and turns a
 * flipped arrow back down, hideProgress shows the release label and flips the arrow, and
 * hideRightButton switches to the refreshing look with a spinning progress image. setTitle and
 * getTitleView deal with the sub text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;

/**
 * 头部加载效果的布局
 * 
 * 
 */
public class HeaderLoadingLayout extends AbstractTitleBar {
	private Interpolator interpolator = new LinearInterpolator();
	private TextView subTextView;
	/**
	 * Label strings, each null until its setter runs: pull from setSubtitle, refreshing from
	 * setBackText, release from setRightText. setText(null) shows an empty label.
	 */
	private String pullText;
	private String refreshingText;
	private String releaseText;
	private ImageView arrowImage;
	private ImageView progressView;
	private TextView titleText;
	private FrameLayout innerLayout;
	private Animation rotateDownAnimation;
	private Animation rotateUpAnimation;
	private Animation spinAnimation;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		titleText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
		progressView = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_progress);
		subTextView = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_sub_text);
		arrowImage = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_image);

		// Pins the inner frame to the bottom, so when the header is taller than its content the
		// extra space sits above it.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM;

		progressView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.loading));
		spinAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.spinner_ani);

		setArrowDrawable(context.getResources().getDrawable(R.drawable.ic_pulldown));
		showRightButton();
		// The arrow rotates about its own centre. fillAfter keeps the arrow flipped once the
		// animation ends.
		rotateUpAnimation = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateUpAnimation.setInterpolator(this.interpolator);
		this.rotateUpAnimation.setDuration(150L);
		this.rotateUpAnimation.setFillAfter(true);
		// Mirror of rotateUpAnimation, turning from -180 back to 0 over the same 150 ms, so
		// showProgress can undo what hideProgress did.
		this.rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateDownAnimation.setInterpolator(this.interpolator);
		this.rotateDownAnimation.setDuration(150L);
		this.rotateDownAnimation.setFillAfter(true);
	}

	@Override
	public int getButtonWidth() {
		// Inner frame height; PullToRefreshLayout2 uses it as the header height that separates the
		// pull and release states.
		return innerLayout.getHeight();
	}

	@Override
	public void showRightButton() {
		if (titleText != null) {
			titleText.setText(pullText);
			titleText.setVisibility(View.VISIBLE);
		}
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		progressView.clearAnimation();
		progressView.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void clearButtons() {
		// INVISIBLE rather than GONE leaves each view in layout while onRefreshingState hands the
		// refreshing look to the list header.
		if (titleText.getVisibility() == View.VISIBLE) {
			titleText.setVisibility(View.INVISIBLE);
		}
		if (progressView.getVisibility() == View.VISIBLE) {
			progressView.setVisibility(View.INVISIBLE);
		}
		if (arrowImage.getVisibility() == View.VISIBLE) {
			arrowImage.setVisibility(View.INVISIBLE);
		}
		if (subTextView.getVisibility() == View.VISIBLE) {
			subTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showProgress() {
		if (titleText != null) {
			titleText.setText(pullText);
			titleText.setVisibility(View.VISIBLE);
		}
		// getAnimation returns the last animation started on the arrow, so the arrow turns back
		// down only after hideProgress flipped it, instead of jumping to -180 first.
		if (this.rotateUpAnimation == arrowImage.getAnimation()) {
			arrowImage.startAnimation(rotateDownAnimation);
		}

		if (subTextView != null) {
			// An empty sub text is GONE so it takes no room; any text makes it visible.
			if (TextUtils.isEmpty(subTextView.getText())) {
				subTextView.setVisibility(View.GONE);
			} else {
				subTextView.setVisibility(View.VISIBLE);
			}
		}

		progressView.clearAnimation();
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void hideProgress() {
		if (titleText != null) {
			titleText.setText(releaseText);
		}

		// Restarts the flip on every call; the layout calls this once per move from state 1 to
		// state 2.
		arrowImage.startAnimation(rotateUpAnimation);
		progressView.clearAnimation();
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void hideRightButton() {
		showRefreshing(true);
	}

	/**
	 * Shows the refreshing label and spinner and hides the arrow. animate only decides whether the
	 * spinner turns; the spinner is visible either way.
	 */
	public void showRefreshing(final boolean animate) {
		if (titleText != null) {
			titleText.setText(refreshingText);
			titleText.setVisibility(View.VISIBLE);
		}
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.INVISIBLE);
		progressView.clearAnimation();
		if (animate) {
			progressView.startAnimation(spinAnimation);
		} else {
			progressView.clearAnimation();
		}

		progressView.setVisibility(View.VISIBLE);

		if (subTextView != null) {
			if (TextUtils.isEmpty(subTextView.getText())) {
				subTextView.setVisibility(View.GONE);
			} else {
				subTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Set the drawable used in the arrow image and center it with a new image matrix.
	 */
	public void setArrowDrawable(Drawable imageDrawable) {
		// Set Drawable
		arrowImage.setImageDrawable(imageDrawable);

		if (null != imageDrawable) {
			int intrinsicHeight = imageDrawable.getIntrinsicHeight();
			int intrinsicWidth = imageDrawable.getIntrinsicWidth();
			// Squares the view on the larger intrinsic side and shifts the drawable to its centre:
			// a 40x60 drawable gives a 60x60 view and a (10, 0) shift.
			int size = Math.max(intrinsicHeight, intrinsicWidth);
			ViewGroup.LayoutParams lp = arrowImage.getLayoutParams();
			lp.width = lp.height = size;

			arrowImage.requestLayout();

			// Set Scale Type & Matrix
			arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			matrix.postTranslate((lp.width - intrinsicWidth) / 2f, (lp.height - intrinsicHeight) / 2f);
			matrix.postRotate(0, lp.width / 2f, lp.height / 2f);
			arrowImage.setImageMatrix(matrix);
		}
	}

	@Override
	public void setTitle(String label) {
		if (subTextView != null) {
			// Empty or null hides the sub text without changing it. Otherwise the text is set, but
			// the view is shown only if it was GONE, so one made INVISIBLE by clearButtons stays
			// hidden.
			if (TextUtils.isEmpty(label)) {
				subTextView.setVisibility(View.GONE);
			} else {
				subTextView.setText(label);
				if (View.GONE == subTextView.getVisibility()) {
					subTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void setSubtitle(String subLabel) {
		this.pullText = subLabel;
	}

	@Override
	public void setBackText(String subLabel) {
		this.refreshingText = subLabel;
	}

	@Override
	public void setRightText(String subLabel) {
		this.releaseText = subLabel;
	}

	@Override
	public TextView getTitleView() {
		return subTextView;
	}
}
