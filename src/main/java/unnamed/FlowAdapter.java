package unnamed;

import android.view.View;

/**
 * Supplies the views of a HotWordLayout and the rows they go to.
 */
public interface FlowAdapter {

    int getRowCount();

    /**
     * Number of views to show in a layout of rowCount rows.
     */
    int getCount(int rowCount);

    /**
     * The view at index for the given row; convertView is the view that index had before, if any.
     */
    View getView(int row, int index, View convertView);

    /**
     * The row for the view after one placed in row; full tells that row has no room left.
     */
    int getNextIndex(int row, boolean full);
}
