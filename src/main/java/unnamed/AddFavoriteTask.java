package unnamed;

import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.PostDetailsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the thread to the user's favorites on the task queue. The menu was already switched to the
 * added state; on success the favorite id is kept and the remove item takes the add item's place,
 * on failure the menu goes back.
 */
public class AddFavoriteTask implements Runnable {
    final PostDetailsActivity activity;

    public AddFavoriteTask(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs off the main thread because executeRequest blocks; UI work is posted back below.
        AddFavProtocol request = new AddFavProtocol(activity);
        // The request is recorded as the activity's current one while it runs and cleared once it
        // returns.
        PostDetailsActivity.setReplyState(activity, request);
        final Map<String, String> result = new HashMap<String, String>();
        final int code = request.setInput(Long.valueOf(PostDetailsActivity.getThreadId(activity)))
                .setOutput(result).executeRequest(false);
        PostDetailsActivity.setReplyState(activity, null);
        if (code == 200) {
            // favId changes only on success; on failure it keeps its old value.
            activity.favId = Long.valueOf(StringUtils.toLong(result.get("FAV_ID")));
        }
        activity.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    PostDetailsActivity.doUpdateFavoriteMenu(activity, true, R.id.post_add_favorite);
                    activity.showToast(R.string.detail_post_add_ok, Toast.LENGTH_SHORT);
                } else {
                    PostDetailsActivity.doUpdateFavoriteMenu(activity, false, 0);
                    // The server's MSG wins; a missing or empty one falls back to the stock
                    // failure text.
                    String msg = result.get("MSG");
                    activity.showToast(StringUtils.isEmpty(msg)
                            ? activity.getString(R.string.detail_post_add_failed) : msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
