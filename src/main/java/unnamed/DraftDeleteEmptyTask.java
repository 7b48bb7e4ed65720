/*
 * Runs after a draft delete leaves the list empty. It hides action bar items 1 and 2, resets the
 * delete button to a count of 0, hides the delete bar and reloads the empty view from its unloaded
 * state.
 */
package unnamed;

import android.view.View;

import com.aldevio.R;
import com.aldevio.ui.MyDraftBox;

class DraftDeleteEmptyTask implements Runnable {
    DraftDeleteEmptyTask(DraftDeleteTask task){
        this.task=task;
    }
    final DraftDeleteTask task;

    public void run() {
        task.box.getActionBarView().setItemVisibility(1, View.GONE);
        task.box.getActionBarView().setItemVisibility(2, View.GONE);

        MyDraftBox.getDeleteButton(task.box).setText(
                task.box.getString(R.string.delete_count, 0));
        MyDraftBox.getDeleteLayout(task.box).setVisibility(View.GONE);
        MyDraftBox.getEmptyView(task.box).showUnloaded();
        MyDraftBox.getEmptyView(task.box).load();
    }
}
