/*
 * Runs after a draft delete that leaves drafts in the list. It shows action bar item 1, hides item
 * 2, resets the delete count to 0 and hides the delete bar.
 */
package unnamed;

import android.view.View;

import com.aldevio.R;
import com.aldevio.ui.MyDraftBox;

class DraftDeleteNonEmptyTask implements Runnable {
    DraftDeleteNonEmptyTask(DraftDeleteTask task){
        this.task=task;
    }
    final DraftDeleteTask task;

    public void run() {
        task.box.getActionBarView().setItemVisibility(1, View.VISIBLE);
        task.box.getActionBarView().setItemVisibility(2, View.GONE);
        MyDraftBox.getDeleteButton(task.box).setText(
                task.box.getString(R.string.delete_count, 0));
        MyDraftBox.getDeleteLayout(task.box).setVisibility(View.GONE);

    }
}
