package unnamed;

import com.aldevio.ui.PostDetailsActivity;

/**
 * Loads post data from the activity's request on the thread that runs it.
 */
public class PostDetailsLoadRunnable implements Runnable {

    final PostDetailsActivity activity;

    public PostDetailsLoadRunnable(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loader.load(activity.request.getData());
    }

}
