package unnamed;

import android.view.View;

/**
 * Receives taps on the items of an action bar; the tapped view carries its DisplayItem as tag.
 */
public interface ActionListener {
    /**
     * The view is the tapped item; its DisplayItem is read from the view's tag.
     */
    void onActionItemClick(View view);
}
