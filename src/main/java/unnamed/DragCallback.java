package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Rows are dragged up or down after a long press, which moves the forum in the adapter's order;
 * rows cannot be swiped away.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    private final ForumSelectAdapter adapter;

    public DragCallback(ForumSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows can be dragged up or down, and the swipe flags are zero, so onSwiped is never
        // called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from,
            RecyclerView.ViewHolder to) {
        adapter.moveForum(from.getAdapterPosition(), to.getAdapterPosition());
        // Returning true tells the helper the move happened, so the drag continues from the row's
        // new place.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
