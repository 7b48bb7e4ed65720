package unnamed;

import com.aldevio.ui.PostDetailsActivity;

/**
 * Runs after the user's reply to this thread was sent: the reply is counted, which may add a page,
 * and the page shown is loaded again.
 */
public class DelayedReloadRunnable implements Runnable {
    final PostDetailsActivity activity;

    public DelayedReloadRunnable(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The count is raised first so that the page count computed next includes the new reply,
        // and the reload then uses that page count.
        activity.incrementReplyCount();
        activity.computePageCount(true);
        activity.refreshCurrentPage();
    }
}
