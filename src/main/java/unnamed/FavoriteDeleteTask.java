/*
 * Sends the selected favorite ids through a DeleteFavProtocol that is stored on the activity while
 * it runs, where FavoriteDeleteFailTask can cancel it. Only a status of 200 goes on. After a
 * two-second pause it dismisses dialog 2, clears the stored loader and posts a UI update. That
 * update drops the deleted rows, refreshes the adapter, shows a toast and picks the empty or
 * non-empty follow-up task. Any other status leaves the loader set and the list unchanged.
 */
package unnamed;

import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.MyFavoritePost;

import java.util.List;

public class FavoriteDeleteTask implements Runnable {
    
    final MyFavoritePost activity;
    final List ids;
    final List positions;

    public FavoriteDeleteTask (MyFavoritePost activity, List feedIds, List results){
        this.activity       = activity;
        this.ids            = feedIds;
        this.positions      = results;
    }
    
    public void run() {
        MyFavoritePost.setLoader(activity, new DeleteFavProtocol(activity));
        int result = MyFavoritePost.getLoader(activity).setInput(ids).execute();
        if (result == 200) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.dismissDialogSafely(2);
            MyFavoritePost.setLoader(activity, (DeleteFavProtocol) null);
            activity.post(new Runnable() {
                public void run() {
                    // Positions are removed from last to first so that earlier indexes stay valid.
                    // Adding 0 unboxes to int, so remove works by index.
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        MyFavoritePost.getAdapter(activity).getItems().remove((Integer)positions.get(i)+0);
                    }
                    MyFavoritePost.setEditMode(activity, true);
                    MyFavoritePost.getAdapter(activity).setData(MyFavoritePost.getAdapter(activity).getItems());
                    activity.notifyAdapterChanged(MyFavoritePost.getAdapter(activity));
                    activity.showToast(activity.getString(R.string.delete_ok), Toast.LENGTH_LONG);
                    if (MyFavoritePost.getAdapter(activity).getItems().size() == 0) {
                        MyFavoritePost.setEditMode(activity, false);
                        activity.post(new FavoriteDeleteEmptyTask(FavoriteDeleteTask.this));
                    } else {
                        activity.post(new FavoriteDeleteNonEmptyTask(FavoriteDeleteTask.this));
                    }
                }
            });
        }
    }
    
}
