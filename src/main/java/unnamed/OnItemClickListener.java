/*
 * Receives an item click with its position and the clicked view.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
