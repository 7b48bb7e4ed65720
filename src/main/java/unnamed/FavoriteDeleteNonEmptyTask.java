/*
 * Runs after a favorites delete that leaves items in the list. It shows action bar item 1, hides
 * item 2, resets the delete count to 0 and hides the delete bar without reloading the list.
 */
package unnamed;

import android.view.View;

import com.aldevio.R;
import com.aldevio.ui.MyFavoritePost;

class FavoriteDeleteNonEmptyTask implements Runnable {
    
    FavoriteDeleteNonEmptyTask(FavoriteDeleteTask task){
        this.task=task;
    }
    final FavoriteDeleteTask task;

    @Override
    public void run() {
        task.activity.getActionBarView().setItemVisibility(1, View.VISIBLE);
        task.activity.getActionBarView().setItemVisibility(2, View.GONE);
        MyFavoritePost.getDeleteButton(task.activity).setText(
                task.activity.getString(R.string.delete_count, 0));
        MyFavoritePost.getDeleteLayout(task.activity).setVisibility(View.GONE);

    }
}
