/*
 * Title bar built on ActionBarView with no left view and no operation container. Its right view is
 * a RelativeLayout holding a centred title TextView that uses a font from assets. The constructor
 * adds a separate LinearLayout aligned to the parent's right edge, which callers fill through
 * setupViews. setTitle has an effect only once createRightView has created the title view.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class TitleBarView extends ActionBarView {

	/**
	 * Field initializers run after the ActionBarView constructor returns, so this container exists
	 * only from then on; the constructor below then adds it aligned right.
	 */
	private LinearLayout rightContainer = new LinearLayout(getContext());

	private TextView titleView;

	@SuppressWarnings("deprecation")
	@Override
	public View createLeftView() {
		return null;
	}

	@Override
	public View createOperationContainer() {
		return null;
	}

	@Override
	public View createRightView() {
		RelativeLayout right = new RelativeLayout(getContext());

		titleView = new TextView(context);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/FONT001.ttf");
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF4680D1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
				.getResources().getDimensionPixelSize(R.dimen.text_size_30_pt));
		titleView.setIncludeFontPadding(false);
		titleView.setTypeface(tf);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		right.addView(titleView, params);

		return right;
	}

	/**
	 * Returns the right-aligned container so callers can add their own views to it.
	 */
	public LinearLayout setupViews() {
		return rightContainer;
	}

	public void setTitle(int title) {
		// Null until createRightView has run, so an earlier call does nothing.
		if (titleView != null)
			titleView.setText(title);
	}

	public TitleBarView(BaseActivity2 activity) {
		super(activity);
		rightContainer.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightContainer, params);
	}

}
