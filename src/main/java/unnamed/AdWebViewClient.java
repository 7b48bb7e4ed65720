package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranix.hoclib.adlib.AdActivity;

/**
 * Web client of an ad view: tells the page listener when the ad page has loaded, opens a tapped
 * link in {@link AdActivity} and reports a page that fails to load to the view's listeners.
 */
public class AdWebViewClient extends WebViewClient {

    private final Context context;

    private AdResponse response;

    public AdPageListener pageListener;

    public AdWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * The ad about to be shown.
     */
    public void loadResponse(AdResponse response) {
        this.response = response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can arrive more than once per page, such as after redirects, so the
        // listener may hear of it repeatedly.
        if (pageListener != null) {
            pageListener.onPageLoaded(view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdLog.log("AdWebViewClient", url);
        // The stored context is preferred; the view's own context is the fallback when it is null.
        Context from = context != null ? context : view.getContext();
        Intent intent = new Intent(from, AdActivity.class);
        intent.putExtra(AdKeys.KEY_URL, url);
        // NEW_TASK lets the start work from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        // The ad counts as left once its link is opened, so the listener can close it.
        if (pageListener != null) {
            pageListener.onDismiss();
        }
        // True keeps the WebView from loading the URL itself, so every link leaves the ad page.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only an AdWebView can pass the failure on; other views just get the base behaviour.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (view instanceof AdWebView) {
            ((AdWebView) view).notifyFailed(description);
        }
    }
}
