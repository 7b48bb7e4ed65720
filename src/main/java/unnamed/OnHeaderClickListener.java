/*
 * Callback for a tap on the pinned section header, with its item position.
 */
package unnamed;

import android.view.View;

public interface OnHeaderClickListener
{
	void onHeaderClick(View headerView, int position);
}
