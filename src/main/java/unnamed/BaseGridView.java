package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView base of the app's grids.
 */
public class BaseGridView extends GridView {

    /**
     * Only the XML constructor exists, so this grid is built from layouts, not from code.
     */
    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
