/*
 * Handles a failed favorite delete. If the activity still holds a delete request, it cancels that
 * request, dismisses dialog 2 and shows a failure toast; otherwise it does nothing.
 */
package unnamed;

import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.MyFavoritePost;

public class FavoriteDeleteFailTask implements Runnable {

    final MyFavoritePost post;

    public FavoriteDeleteFailTask(MyFavoritePost post) {
        this.post = post;
    }

    public void run() {
        if (MyFavoritePost.getLoader(post) != null) {
            MyFavoritePost.getLoader(post).cancel();
            post.dismissDialogSafely(2);
            post.showToast(post.getString(R.string.delete_failed), Toast.LENGTH_LONG);
        }
    }

}
