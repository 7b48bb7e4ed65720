package unnamed;

import com.aldevio.ui.PostDetailsActivity;

/**
 * Loads the page shown again.
 */
public class PostRefreshRunnable implements Runnable {
    /**
     * The activity is held for as long as this runnable is kept.
     */
    final PostDetailsActivity activity;

    public PostRefreshRunnable(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshCurrentPage();
    }
}
