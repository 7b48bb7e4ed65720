package unnamed;

import android.content.Context;
import android.widget.GridView;

/**
 * Grid counterpart of PinnedHeaderListView for LoadMoreAdapter: the adapter fills the last row
 * with getNumColumns() cells and keeps a placeholder as tall as the grid's footer.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    /**
     * The grid pins nothing over its last row, so only its bottom padding needs room after the
     * items.
     */
    public int getFooterHeight() {
        // The bottom padding stands in for the footer height that the adapter leaves room for
        // after the last row.
        return getPaddingBottom();
    }
}
