package unnamed;

import android.widget.LinearLayout;

/**
 * Layout parameters of an item view of a NavigationBar.
 */
public class ItemLayoutParams extends LinearLayout.LayoutParams {
    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
