package unnamed;

import android.view.View;

import com.aldevio.ui.WebPagePagingActivity;

/**
 * Shows the view below the pages once the post info is known.
 */
public class LoadingViewSuccessTask implements Runnable {
    final WebPagePagingActivity.PagingJavaScriptInterface bridge;

    public LoadingViewSuccessTask(WebPagePagingActivity.PagingJavaScriptInterface bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // Only shows the view; nothing here hides it again.
        WebPagePagingActivity.getLoadingView(bridge.activity).setVisibility(View.VISIBLE);
    }
}
