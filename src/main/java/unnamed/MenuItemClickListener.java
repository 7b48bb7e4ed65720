/*
 * Handles a tap on a popup menu row. If the row's tag is a DisplayItem and the activity has an
 * action listener, it hides the popup, clears the selected item and passes the item on.
 */
package unnamed;

import android.view.View;

import com.aldevio.ui.ActionBarActivity;

class MenuItemClickListener implements View.OnClickListener
{
	final MenuItemView itemView;
	final ActionBarActivity activity;
  MenuItemClickListener(MenuItemView itemView, ActionBarActivity activity)
  {
    this.itemView = itemView;
		this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Object tag = v.getTag();
    if ((tag instanceof DisplayItem) && (ActionBarActivity.getActionListener( itemView.activity ) != null)) {
      ActionBarActivity.getPopupLayout( itemView.activity ).setVisibility(View.GONE);
      ActionBarActivity.setSelectedItem( itemView.activity, null );
      
      // By the time the listener is called, the popup is already hidden and the selection already
      // cleared.
      ActionBarActivity.getActionListener( itemView.activity ).onMenuItemSelected((DisplayItem)tag);
    }
  }
}
