/*
 * Builds a loading footer that sits at the bottom of its own frame. The constructor inflates the
 * layout, pins the load-more container to the bottom, and centres a LoadingImageView showing the
 * loading drawable inside the spinner background. The progress and button overrides each set the
 * text, the spinner background and the container to VISIBLE, checking each reference for null
 * first; clearButtons is the only override that makes them INVISIBLE. The text setters do nothing
 * and getTitleView returns null, so PullToRefreshLayout2 skips copying title text from this bar.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class FooterLoadingLayout extends AbstractTitleBar {
	FrameLayout loadMoreContainer;
	private TextView loadingText;
	RelativeLayout spinnerBg;

	public FooterLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_down_load_view, this);

		loadMoreContainer = (FrameLayout) this.findViewById(R.id.rl_load_more);
		// The cast needs the container's parent in pull_down_load_view to hand out FrameLayout
		// params. Gravity is changed on the existing params object before the first layout, so no
		// setLayoutParams call is made.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadMoreContainer.getLayoutParams();
		lp.gravity = Gravity.BOTTOM;

		LoadingImageView img = new LoadingImageView(context);
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.splash_loading));

		loadingText = (TextView) loadMoreContainer.findViewById(R.id.txt_loading);

		spinnerBg = (RelativeLayout) loadMoreContainer.findViewById(R.id.relative_spinner_bg);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		spinnerBg.addView(img, rl);

		// Starts with all three views visible.
		showRightButton();
	}

	@Override
	public void showProgress() {
		if (loadingText != null) {
			loadingText.setVisibility(View.VISIBLE);
		}
		if (spinnerBg != null) {
			spinnerBg.setVisibility(View.VISIBLE);
		}
		if (loadMoreContainer != null) {
			loadMoreContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgress() {
		if (loadingText != null) {
			loadingText.setVisibility(View.VISIBLE);
		}
		if (spinnerBg != null) {
			spinnerBg.setVisibility(View.VISIBLE);
		}
		if (loadMoreContainer != null) {
			loadMoreContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showRightButton() {
		if (loadingText != null) {
			loadingText.setVisibility(View.VISIBLE);
		}
		if (spinnerBg != null) {
			spinnerBg.setVisibility(View.VISIBLE);
		}
		if (loadMoreContainer != null) {
			loadMoreContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideRightButton() {
		if (loadingText != null) {
			loadingText.setVisibility(View.VISIBLE);
		}
		if (spinnerBg != null) {
			spinnerBg.setVisibility(View.VISIBLE);
		}
		if (loadMoreContainer != null) {
			loadMoreContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setSubtitle(String title) {
	}

	@Override
	public void setRightText(String releaseText) {
	}

	@Override
	public void setBackText(String pullText) {
	}

	@Override
	TextView getTitleView() {
		return null;
	}

	@Override
	public void clearButtons() {
		// INVISIBLE rather than GONE leaves the views in layout, so the container keeps the height
		// that getButtonWidth reports.
		if (loadingText.getVisibility() == View.VISIBLE) {
			loadingText.setVisibility(View.INVISIBLE);
		}
		if (spinnerBg.getVisibility() == View.VISIBLE) {
			spinnerBg.setVisibility(View.INVISIBLE);
		}
		if (loadMoreContainer != null) {
			loadMoreContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getButtonWidth() {
		// Returns the height, not the width, of the container; it is 0 until the container has
		// been laid out.
		return loadMoreContainer.getHeight();
	}
}
