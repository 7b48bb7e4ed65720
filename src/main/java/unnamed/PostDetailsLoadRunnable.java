package unnamed;

import com.aldevio.R;
import com.aldevio.ui.PostDetailsActivity;

/**
 * Shows the post menu's items again after the favorite items changed.
 */
public class PostDetailsLoadRunnable implements Runnable {

    final PostDetailsActivity activity;

    public PostDetailsLoadRunnable(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuAdapter.setItems(activity.actionBar.findItemById(R.id.post_details_submenu).getSubItems());
    }

}
