/*
 * Adapter for a fixed list of four navigation entries in MainActivity, made of ActionItemView
 * rows. A new row is styled once with localized paddings, colours and sizes, a font loaded from
 * assets and a bubble-shaped subtitle. Each bind, including a recycled row, sets the icon and
 * title from the activity's icon and title id arrays by position. Only position 3 shows its
 * subtitle, sized as a small dot, and only while MainActivity reports a pending refresh.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldevio.R;
import com.aldevio.ui.MainActivity;

public class NavigationAdapter extends BaseAdapter {
	final MainActivity activity;

	public NavigationAdapter(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is fixed at four, so MainActivity's icon and title id arrays need at least
		// four entries, or getView throws for the positions they lack.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified only by position, which getItemId returns; there is no item object.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionItemView itemView;
		if (convertView instanceof ActionItemView)
			itemView = (ActionItemView) convertView;
		else {
			itemView = new ActionItemView(activity.getBaseContext(), 1);
			itemView.setLayoutParams(new ItemLayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			itemView.setBackgroundResource(R.drawable.nothing);
			itemView.getIconView()
					.setPadding(
							0,
							activity.getLocalizedDimension(R.dimen.navi_item_padding_top),
							0,
							activity.getLocalizedDimension(R.dimen.navi_item_padding_bottom));
			itemView.getTitleView().setPadding(
					0,
					activity.getLocalizedDimension(R.dimen.navi_item_text_padding_top),
					0, 0);
			itemView.setTitleTextColor(activity.getLocalizedColorStateList(R.color.navi_tag));
			itemView.setTitleTextSize(
					0,
					activity.getLocalizedDimension(R.dimen.navi_tag_text_size));
			// The typeface is created from the asset each time a new row is built; it is not
			// shared between rows.
			Typeface tf = Typeface.createFromAsset(activity.getAssets(),
					"fonts/FONT001.ttf");
			itemView.getTitleView().setTypeface(tf);

			itemView.getSubtitleView().setMinWidth(
					activity.getLocalizedDimension(R.dimen.navi_bubble_size));
			itemView.setSubtitleHeight(activity
					.getLocalizedDimension(R.dimen.navi_bubble_size));
			itemView.setSubtitleMargins(
					0,
					activity.getLocalizedDimension(R.dimen.navi_item_bubble_top_margin),
					activity.getLocalizedDimension(R.dimen.navi_item_bubble_right_margin),
					0);

			itemView.setSubtitleTextColor(activity.getLocalizedColor(R.color.navi_bubble));
			itemView.setSubtitleTextSize(
					0,
					activity.getLocalizedDimension(R.dimen.navi_bubble_text_size));
			itemView.setSubtitleBackground(activity.getLocalizedDrawable(R.drawable.bg_nav_bubble));
		}
		itemView.setIconResource(Integer
				.valueOf(MainActivity.getIconIds(activity)[position]));
		itemView.setTitle(Integer
				.valueOf(MainActivity.getTitleIds(activity)[position]));
		// Position 3 sets its subtitle to 10 x 10 dp with a 2 dp top margin and a -5 dp right
		// margin on every bind. Other positions only hide the subtitle, so a recycled row that was
		// at position 3 keeps these sizes.
		if (position == 3) {
			itemView.setSubtitleVisible(MainActivity.isPendingRefresh(activity));
			itemView.setSubtitleHeight(activity.dpToPx(10.0F));
			itemView.setSubtitleWidth(activity.dpToPx(10.0F));
			itemView.setSubtitleMargins(0, activity.dpToPx(2.0F), activity.dpToPx(-5.0F), 0);
		} else {
			itemView.setSubtitleVisible(false);
		}
		return itemView;
	}

}
