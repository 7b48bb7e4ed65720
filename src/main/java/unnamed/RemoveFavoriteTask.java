package unnamed;

import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.PostDetailsActivity;

/**
 * Removes the thread's favorite (by its favorite id) on the task queue. The menu was already
 * switched to the removed state; on success the add item takes the remove item's place, on failure
 * the menu goes back.
 */
public class RemoveFavoriteTask implements Runnable {
    final PostDetailsActivity activity;

    public RemoveFavoriteTask(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DeleteFavProtocol request = new DeleteFavProtocol(activity);
        // The request is registered with the activity while it runs and cleared afterwards.
        PostDetailsActivity.setReplyState(activity, request);
        // The call returns the server's code, so it holds this thread until the answer comes.
        final int code = request.setInput(activity.favId).executeRequest(false);
        PostDetailsActivity.setReplyState(activity, null);
        if (code == 200) {
            // On failure favId is kept, so a later removal can use it again.
            activity.favId = Long.valueOf(0L);
        }
        activity.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    PostDetailsActivity.doUpdateFavoriteMenu(activity, false, R.id.post_remove_favorite);
                    activity.showToast(R.string.detail_post_remove_ok, Toast.LENGTH_SHORT);
                } else {
                    PostDetailsActivity.doUpdateFavoriteMenu(activity, true, 0);
                    activity.showToast(R.string.detail_post_remove_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
