package unnamed;

import android.content.Context;
import android.widget.GridView;

/**
 * Grid base of the themed grids; ThemedGridBase colours it from the activity's theme.
 */
public class ThemedAbsListView extends GridView {

    /**
     * Only the code constructor exists, so this grid cannot be inflated from XML.
     */
    public ThemedAbsListView(Context context) {
        super(context);
    }
}
