package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Holds the WebView of a loading frame, filling it, with the mode in which its page may be pulled
 * to load more.
 */
public class WebViewHolder extends FrameLayout {
    private final WebView webView;
    /**
     * Not final, because setLoadMode may change it after construction.
     */
    private LoadMode loadMode;

    public WebViewHolder(Context context, LoadMode loadMode) {
        super(context);
        this.loadMode = loadMode;
        webView = new WebView(context);
        // The WebView fills the frame in both directions.
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Pages are loaded through this WebView directly; the holder adds nothing around it.
     */
    public WebView getContentView() {
        return webView;
    }

    public LoadMode getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
    }

    /**
     * Called when the page has loaded. Pulling is never on (DISABLED is the only mode), so no load
     * started by a pull is left to end.
     */
    public void onPageLoaded() {
    }
}
