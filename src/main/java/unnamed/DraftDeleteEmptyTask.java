package unnamed;

import android.view.View;

import com.aldevio.R;
import com.aldevio.ui.MyDraftBox;

/**
 * Resets the title bar and delete bar after the last draft is removed, then reloads the page.
 */
class DraftDeleteEmptyTask implements Runnable {
    DraftDeleteEmptyTask(DraftDeleteTask task){
        this.task=task;
    }
    final DraftDeleteTask task;

    public void run() {
        task.box.getTitleBar().setItemVisibility(1, View.GONE);
        task.box.getTitleBar().setItemVisibility(2, View.GONE);

        MyDraftBox.getDeleteButton(task.box).setText(
                task.box.getString(R.string.delete_count, 0));
        MyDraftBox.getDeleteLayout(task.box).setVisibility(View.GONE);
        // reset comes before reload so the page is rebuilt from a fresh state.
        MyDraftBox.getEmptyView(task.box).reset();
        MyDraftBox.getEmptyView(task.box).reload();
    }
}
