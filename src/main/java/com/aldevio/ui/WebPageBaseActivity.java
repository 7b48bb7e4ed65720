package com.aldevio.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.AppPreferences;
import unnamed.JsBridge;
import unnamed.LoadingPageView;
import unnamed.TaskQueue;

/**
 * Screen with one web page under an action bar. Started as it is, it shows the page whose URL is
 * given in EXTRA_URL under the page's own title; subclasses give the URL, title, post data, script
 * bridge and a view below the page through the hooks.
 */
public class WebPageBaseActivity extends ActionBarActivity {
    /**
     * Read by the default getPageUrl only.
     */
    public static final String EXTRA_URL = "EXTRA_URL";

    protected WebView webView;

    /**
     * A paging screen (isPagingEnabled) shows its pages in frames of its own instead of webView: a
     * root of its own holding a loading page, which on loading fills contentLayout with the pages.
     * These are apart from the root and content of ActionBarActivity's layout.
     */
    protected RelativeLayout rootLayout;
    protected LoadingPageView contentView;
    public RelativeLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before the layout is built, since the bar title may depend on them.
        initData();
        super.onCreate(savedInstanceState);
        // loadData may reach the network, so it runs on the task queue; the page loads on the UI
        // thread afterwards, and not at all when loadData returns false.
        TaskQueue.execute(new Runnable() {
            @Override
            public void run() {
                // A paging screen skips both loadData and loadPage here; its data comes through
                // prepareUrl instead.
                if (!isPagingEnabled() && loadData()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadPage();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading stops before the view is destroyed, and both happen before the parent's
            // teardown.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(getPageTitle());
        return actionBar;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View createContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // With the cache disabled, every load goes to the network.
        settings.setCacheMode(isCacheEnabled() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        JsBridge bridge = createJavaScriptInterface();
        if (bridge != null) {
            // The bridge is reachable under its name from the scripts of every page this view
            // loads.
            webView.addJavascriptInterface(bridge, bridge.getJavaScriptInterfaceName());
        }
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The parent's handling runs first, then the screen's hook gets the URL.
                WebPageBaseActivity.this.onPageFinished(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page without a title of its own shows the title of the loaded document.
                if (TextUtils.isEmpty(getPageTitle()) && actionBar instanceof ActionBarLayout) {
                    ((ActionBarLayout) actionBar).setTitle(title);
                }
            }
        });
        // Height 0 with weight 1: the page takes all the height the bottom view leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        View bottomView = createBottomView();
        if (bottomView != null) {
            // Default height is WRAP_CONTENT, so the bottom view is as tall as its content.
            layout.addView(bottomView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getBottomViewHeight()));
        }
        return layout;
    }

    /**
     * Loads the page URL, posting getPostData when there is any; an empty URL loads nothing.
     */
    private void loadPage() {
        String url = getPageUrl();
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        byte[] postData = getPostData();
        // Any non-null array, even an empty one, sends a POST.
        if (postData == null) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postData);
        }
    }

    /**
     * Loads the page again from its URL, on the UI thread.
     */
    public void reloadPage() {
        // Posted, so a worker thread may call it. The URL and post data are read again at load
        // time.
        post(new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        });
    }

    /**
     * Called first in onCreate, before the layout is built.
     */
    protected void initData() {
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    /**
     * Title shown in the bar; null or empty shows the loaded page's own title.
     */
    protected String getPageTitle() {
        return null;
    }

    /**
     * Runs on the task queue before the page loads; false keeps the page from loading.
     */
    protected boolean loadData() {
        return true;
    }

    /**
     * Data to post to the page URL; null loads the page with GET.
     */
    protected byte[] getPostData() {
        return null;
    }

    /**
     * Bridge the page's scripts can call, or null for none.
     */
    protected JsBridge createJavaScriptInterface() {
        return null;
    }

    protected void onPageFinished(String url) {
    }

    public boolean isCacheEnabled() {
        return true;
    }

    /**
     * View shown below the page, getBottomViewHeight pixels tall, or null for none.
     */
    protected View createBottomView() {
        return null;
    }

    public int getBottomViewHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * True for a screen that shows its pages in frames of its own; webView is then not loaded.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * URL a paging screen builds its pages from.
     */
    protected String getBaseUrl() {
        return getPageUrl();
    }

    /**
     * Runs on a worker thread while the loading page of a paging screen shows; false shows it
     * offline instead of the pages.
     */
    public boolean prepareUrl() {
        // A paging screen reuses loadData by default. onLoadContent goes through here too.
        return loadData();
    }

    public boolean onLoadContent() {
        return prepareUrl();
    }

    /**
     * View below the pages of a paging screen, or null for none.
     */
    public View createPagingView() {
        return null;
    }

    /**
     * Called when a page of a paging screen has loaded.
     */
    public void onUrlLoaded(String url) {
    }

    /**
     * Title of a loaded page; shown in the bar only when the screen has no title of its own.
     */
    public void updateTitle(String title) {
        // Same rule as onReceivedTitle for the single web view.
        if (TextUtils.isEmpty(getPageTitle()) && actionBar instanceof ActionBarLayout) {
            ((ActionBarLayout) actionBar).setTitle(title);
        }
    }

    /**
     * Calls the function of the page's scripts with the arguments, written as JSON values; callable
     * from any thread, the call runs on the UI thread.
     */
    public void callJavascript(final String name, Object... args) {
        if (webView != null) {
            // The arguments are written as a JSON array with the brackets stripped. For name
            // "show" and args ("a", 2), the list is ["a",2] and the call is
            // javascript:show("a",2). With no args, "[]" gives show().
            final String list = new JSONArray(Arrays.asList(args)).toString();
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again: the runnable runs later on the UI thread.
                    if (webView != null) {
                        webView.loadUrl("javascript:" + name + "(" + list.substring(1, list.length() - 1) + ")");
                    }
                }
            });
        }
    }

    /**
     * The web view showing the page, or null before the content view is built.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Headers sent with page loads: the forum session cookie, as the forum client sends it.
     */
    public Map<String, String> getRequestHeaders() {
        // A new map on each call, so a caller may change it.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", AppPreferences.getInstance(this).getCooId());
        return headers;
    }

    public int getDisplayWidth() {
        // Width of the whole display in pixels, not of this screen's views.
        return getResources().getDisplayMetrics().widthPixels;
    }
}
