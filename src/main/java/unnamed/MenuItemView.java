/*
 * One row of the action bar popup menu. It is a RelativeLayout holding a centered title TextView,
 * full width and 48 dp tall, with its own background. Its click listener forwards the DisplayItem
 * that MenuAdapter stores as the row's tag.
 */
package unnamed;

import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.ActionBarActivity;

public class MenuItemView extends RelativeLayout {
	final ActionBarActivity activity;
	/**
	 * Created in the constructor; MenuAdapter reads it through getTitleView to set the row text.
	 */
	private TextView titleView;
	public TextView getTitleView() {
		return titleView;
	}

	public MenuItemView( ActionBarActivity activity, BaseActivity context ) {
		super( context );
		this.activity = activity;
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams( -2, -2 );
		titleParams.addRule( RelativeLayout.CENTER_IN_PARENT );

		titleView = new TextView( context );
		titleView.setGravity( Gravity.CENTER );
		titleView.setId( R.id.action_bar_submenu_txt );
		titleView.setTextColor( activity.loadColor( R.color.title_text_color ) );
		// Unit 0 means the loaded dimension is applied as raw pixels.
		titleView.setTextSize( 0, activity.loadDimensionPixelSize( R.dimen.text_size_20_pt ) );
		addView( titleView, titleParams );

		// AbsListView params are needed because the row lives in a list.
		setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, activity.dpToPx( 48f ) ) );
		setBackgroundDrawable( activity.loadDrawable( R.drawable.ab_menu_item ) );
		setOnClickListener( new MenuItemClickListener( this,activity ) );
	}


}
