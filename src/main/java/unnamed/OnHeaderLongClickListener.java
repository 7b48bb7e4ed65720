/*
 * Callback given the pinned header, its item position and the touch coordinates.
 */
package unnamed;

import android.view.View;

public interface OnHeaderLongClickListener {

	public void onHeaderLongClick(View headerView, int position, float x, float y);

}
