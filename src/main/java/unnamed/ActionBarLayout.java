/*
 * Builds an action bar with a back icon on the left, a single-line centered title on the right and
 * a hidden search item. The superclass asks for the two side views through createLeftView and
 * createRightView. These store the icon and the title view in fields that later calls read. Taps
 * on the icon go to ActionBarBackClickListener, which uses the listener given to setBackListener
 * or else finishes the activity.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class ActionBarLayout extends ActionBarView {
    /**
     * Neither this field nor backButton has an initializer. An initializer runs after the
     * superclass constructor, so it would overwrite a view that createRightView stored if the
     * superclass calls it from there.
     */
    private TextView titleView;
    private View backButton;
    OnBackClickListener backListener;
    
    public ActionBarLayout(BaseActivity activity) {
        this( activity, false );
    }

    public ActionBarLayout( BaseActivity activity, boolean needBackButton ) {
        this( activity, false, true );
    }

    public ActionBarLayout( BaseActivity activity, boolean needBackButton, boolean isTypeFace ) {
        super(activity);
        if (needBackButton) {
            setLayoutMode( 65433 );
        }
        // The typeface is applied only when the title view already exists at this point; otherwise
        // isTypeFace has no effect.
        if (isTypeFace && titleView != null) {
        	 Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/FONT001.ttf");
            titleView.setTypeface(typeFace);
        }
        setupDefaults( activity );
    }

    /**
     * Adds a search item with id -1 and hides it at once so it can be shown
     * later.
     */
    public void setupDefaults( BaseActivity activity ) {
        addItem(-1, R.drawable.search_btn_bg, null);
        setItemVisibility(-1, View.GONE);
    }

    public void setBackListener(OnBackClickListener backListener) {
        this.backListener = backListener;
    }

    public void setTitle(int titleResId) {
        setTitle( getResources().getString(titleResId));
    }
    
    /**
     * A missing title view, or a title that StringUtils.isEmpty rejects, leaves the current text
     * in place.
     */
    public void setTitle(CharSequence title) {
      if (( titleView != null ) && ( !StringUtils.isEmpty( title ) ) )
        this.titleView.setText(title);
    }

    @Override
    public View createLeftView() {
        RelativeLayout leftView = new RelativeLayout(context);
        ImageView iconView = new ImageView(context);
        iconView.setPadding( 0, 0, context.dpToPx( 3f), 0 );
        iconView.setBackgroundResource(R.drawable.actionbar_right_selector);
        iconView.setImageResource(R.drawable.navi_back2);
        iconView.setOnClickListener(new ActionBarBackClickListener(this));
        
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the icon is as wide as its content and
        // as tall as its container.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -1);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        this.backButton = iconView;
        leftView.addView(iconView, iconParams);
        return leftView;
    }

    @Override
    public View createRightView() {
        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(context.loadColor(R.color.txt_action_bar));
        // Unit 0 means pixels, which matches the pixel size loaded from the dimension resource.
        this.titleView.setTextSize(0, context.loadDimensionPixelSize(R.dimen.text_size_30_pt));
        this.titleView.setSingleLine(true);
        this.titleView.setIncludeFontPadding(false);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        return this.titleView;
    }

    /**
     * Returns the back icon stored by createLeftView, or null if createLeftView has not run.
     */
    public View setupViews() {
        return this.backButton;
    }
}
