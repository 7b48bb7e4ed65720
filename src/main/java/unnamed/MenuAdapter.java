/*
 * Adapter for the action bar popup menu. Its rows are DisplayItem objects, each drawn by a
 * MenuItemView whose tag holds the item, so the row's click listener can find it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldevio.ui.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	final ActionBarActivity activity;
	
	public MenuAdapter(ActionBarActivity activity) {
		this.activity = activity;
	}
	/**
	 * Filled only through setItems; getView casts every element to DisplayItem.
	 */
	private List items = new ArrayList();

	public void setItems(List items) {
		// Copies the caller's elements into this list, so later changes to the caller's list do
		// not reach the adapter until setItems runs again.
		this.items.clear();
		this.items.addAll( items );
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem( int position ) {
		return items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return 0L;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// Builds a new row on every call without using convertView. The item is linked to its
		// view, and the row's enabled state comes from the activity.
		MenuItemView view = new MenuItemView( activity, activity );
		DisplayItem item = (DisplayItem)items.get( position );
		item.setView( view );
		view.setTag( item );
		view.getTitleView().setText( item.getTitle() );
		if ( activity.isItemEnabled( item ) ) {
			view.setEnabled( true );
		} else {
			view.setEnabled( false );
		}
		return view;
	}
}
