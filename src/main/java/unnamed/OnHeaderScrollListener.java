/*
 * Receives the pinned header, its item position and an alpha, 255 when fully shown.
 */
package unnamed;

import android.view.View;

public interface OnHeaderScrollListener
{

	void onHeaderUpdate(View headerView, int position, int alpha);

}
