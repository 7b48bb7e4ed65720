/*
 * Gives each page's views, the page count and neighbouring page indices.
 */
package unnamed;

import android.view.View;

public interface PageAdapter {
    View getView(int index, int sequence, View convertView);

    int getCount();

    int getItemViewType(int index);

    int getAdjacentIndex(int currentIndex, boolean forward);
}
