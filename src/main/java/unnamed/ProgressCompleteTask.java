package unnamed;

import com.aldevio.ui.WebPagePagingActivity;

/**
 * Runs once a fresh page has fully loaded: the frame shows its page in place of the loading view.
 */
public class ProgressCompleteTask implements Runnable {
    final WebPagePagingActivity.MyWebChromeClient client;

    public ProgressCompleteTask(WebPagePagingActivity.MyWebChromeClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Nothing happens while the activity has no loading frame.
        if (client.mWebLoadingFrame != null) {
            client.mWebLoadingFrame.postLoadedState();
        }
    }
}
