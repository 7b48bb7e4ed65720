package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the rows of a list be dragged as its callback allows.
 */
public class TouchHelper extends ItemTouchHelper {

    public TouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public void attachTo(RecyclerView recyclerView) {
        // Attaching to another RecyclerView detaches from the current one, and null just detaches.
        attachToRecyclerView(recyclerView);
    }
}
