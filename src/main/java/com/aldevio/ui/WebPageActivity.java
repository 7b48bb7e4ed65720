package com.aldevio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

/**
 * Screen with one web page, started with the page in its extras: PAGE_URL, or getDefaultUrl when
 * there is none, shown under the bar title PAGE_TITLE.
 */
public class WebPageActivity extends WebPageBaseActivity {
    public static final String EXTRA_PAGE_URL = "PAGE_URL";
    public static final String EXTRA_PAGE_TITLE = "PAGE_TITLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flag must be set before the content view is built.
        if (useHardwareAcceleration()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);
        // webView is null if the content view was not built. This runs before the posted page
        // load, which can only run after onCreate returns.
        if (webView != null) {
            initWebSettings();
        }
    }

    @Override
    protected String getPageUrl() {
        String url = getIntent().getStringExtra(EXTRA_PAGE_URL);
        // getPageUrl is overridden, so this screen reads PAGE_URL and ignores the base's
        // EXTRA_URL. A missing or empty value falls back to getDefaultUrl.
        return TextUtils.isEmpty(url) ? getDefaultUrl() : url;
    }

    @Override
    protected String getPageTitle() {
        // Null or empty shows the loaded page's own title.
        return getIntent().getStringExtra(EXTRA_PAGE_TITLE);
    }

    /**
     * URL loaded when the intent gives none; null loads nothing.
     */
    protected String getDefaultUrl() {
        return null;
    }

    protected boolean useHardwareAcceleration() {
        return false;
    }

    /**
     * Called once the web view is built, before its page loads; subclasses add settings of their
     * own to webView's settings here.
     */
    protected void initWebSettings() {
    }
}
