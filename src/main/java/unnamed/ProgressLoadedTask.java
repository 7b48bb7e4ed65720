package unnamed;

import com.aldevio.ui.WebPagePagingActivity;

/**
 * Runs on the task queue once a fresh page has mostly loaded: the page count is worked out again
 * from the reply count the post info gave.
 */
public class ProgressLoadedTask implements Runnable {
    final WebPagePagingActivity.MyWebChromeClient client;
    final String url;

    public ProgressLoadedTask(WebPagePagingActivity.MyWebChromeClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        // Only the log line uses the count here; the url is kept just for that line.
        int pages = client.activity.computePageCount(true);
        Logger.debug("loaded " + url + ", pages " + pages);
    }
}
