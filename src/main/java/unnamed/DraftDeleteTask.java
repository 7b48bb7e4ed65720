/*
 * Deletes the given draft ids through DraftDao and dismisses dialog 2. It then posts a UI update
 * that removes the deleted rows from the adapter, refreshes it and shows a toast. A follow-up task
 * then sets the action bar for an empty or a non-empty list.
 */
package unnamed;

import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.MyDraftBox;

import java.util.List;

public class DraftDeleteTask implements Runnable {

    final MyDraftBox box;
    final List items;
    final List positions;

    public DraftDeleteTask (MyDraftBox box, List tids, List results){
        this.box             = box;
        this.items           = tids;
        this.positions       = results;
    }

    public void run() {
        Object[] args=new Object[items.size()];
        for (int i = 0; i < args.length; i++) {
            args[i]=items.get(i);
        }
        DraftDao.getInstance(box).deleteIn("draft_id", args);
        box.dismissDialogSafely(2);
        box.post(new Runnable() {
            public void run() {
                // Positions are removed from last to first so that earlier indexes stay valid.
                // With [1, 3], index 3 goes first; removing 1 first would shift the old index 3 to
                // 2. Adding 0 unboxes to int, so remove works by index and not by value.
                for (int i = positions.size() - 1; i >= 0; i--) {
                    MyDraftBox.getAdapter(box).getItems().remove((Integer)positions.get(i)+0);
                }
                MyDraftBox.setEditMode(box, true);
                MyDraftBox.getAdapter(box).setData(MyDraftBox.getAdapter(box).getItems());
                box.notifyAdapterChanged(MyDraftBox.getAdapter(box));
                box.showToast(box.getString(R.string.delete_ok), Toast.LENGTH_LONG);
                if (MyDraftBox.getAdapter(box).getItems().size() == 0) {
                    MyDraftBox.setEditMode(box, false);
                    box.post(new DraftDeleteEmptyTask(DraftDeleteTask.this));
                } else {
                    box.post(new DraftDeleteNonEmptyTask(DraftDeleteTask.this));
                }
            }
        });
    }

}
