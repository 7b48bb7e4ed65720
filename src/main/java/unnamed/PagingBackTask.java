package unnamed;

import com.aldevio.ui.WebPagePagingActivity;

/**
 * Runs shortly after a paging screen is closed with back: its frames let go of their web views.
 */
public class PagingBackTask implements Runnable {
    final WebPagePagingActivity activity;

    public PagingBackTask(WebPagePagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The screen may have no paging list by the time this runs; then there is nothing to
        // release.
        if (WebPagePagingActivity.getPagingList(activity) != null) {
            WebPagePagingActivity.getPagingList(activity).release();
        }
    }
}
