/*
 * Builds the title part of an action bar as a single-line, end-ellipsized TextView with a font
 * loaded from the app's assets, centred inside a RelativeLayout returned from createRightView.
 * Taps on the title go through a TitleArrowClickAdapter, which reads clickListener at click time.
 * The title stays unclickable until setOnTitleClickListener stores a listener and shows the up
 * arrow. setArrowUp then swaps the arrow between up and down. Every setter uses titleView, so
 * createRightView must have run before any of them is called.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class ActionBarTitleView extends ActionBarLayout {

    private TextView titleView;
    /**
     * Package-private so TitleArrowClickAdapter can read it on each click; null means clicks are
     * ignored.
     */
    OnTitleClickListener clickListener;

    public ActionBarTitleView(BaseActivity2 context) {
        super(context, true);
    }

    @Override
    public View createRightView() {
        RelativeLayout layout = new RelativeLayout(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);
        titleView.setTextColor(context.loadColor(R.color.txt_action_bar));
        titleView
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.loadDimensionPixelSize(R.dimen.text_size_30_pt));
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/FONT001.ttf");
        titleView.setTypeface(tf);

        titleView.setOnClickListener(new TitleArrowClickAdapter(this));
        // Clicks stay off until a listener is set, even though the adapter is already attached.
        titleView.setClickable(false);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(titleView, titleParams);

        return layout;
    }

    /**
     * An empty title is ignored, so the previous text stays on screen.
     */
    public void setTitle2(CharSequence title) {
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener clickListener) {
        this.clickListener = clickListener;
        titleView.setClickable(true);
        // The arrow is drawn on the right of the text and starts pointing up, the same drawable
        // setArrowUp(true) uses.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_actionbar, 0);

    }

    public void setArrowUp(boolean up) {
        if (up) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_actionbar, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_actionbar, 0);
        }
    }
}
