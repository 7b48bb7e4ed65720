/*
 * Runs once a favorites delete leaves the list empty. It hides action bar items 1 and 2, resets
 * the delete button to a count of 0 and hides the delete bar. It then returns the post view to
 * unloaded and loads it again.
 */
package unnamed;

import android.view.View;

import com.aldevio.R;
import com.aldevio.ui.MyFavoritePost;

class FavoriteDeleteEmptyTask implements Runnable {

    FavoriteDeleteEmptyTask(FavoriteDeleteTask task){
        this.task=task;
    }

    final FavoriteDeleteTask task;

    @Override
    public void run() {
        task.activity.getActionBarView().setItemVisibility(1, View.GONE);
        task.activity.getActionBarView().setItemVisibility(2, View.GONE);

        MyFavoritePost.getDeleteButton(task.activity).setText(
                task.activity.getString(R.string.delete_count, 0));
        MyFavoritePost.getDeleteLayout(task.activity).setVisibility(View.GONE);
        MyFavoritePost.getPostView(task.activity).showUnloaded();
        MyFavoritePost.getPostView(task.activity).load();
    }
}
