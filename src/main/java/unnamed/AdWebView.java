package unnamed;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView that shows an ad page: scripts and page storage on, page fitted to the view.
 */
public class AdWebView extends WebView {

    /** The ad this view shows. */
    public AdResponse response;

    private AdBannerListener bannerListener;
    private SplashAdListener splashAdListener;

    public AdWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With the wide viewport, the page is zoomed out to fit the view's width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Lets page scripts open windows without a user tap.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Only stores the ad; nothing is loaded here.
     */
    public void setAd(AdResponse response) {
        this.response = response;
    }

    public void setBannerListener(AdBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    /**
     * Tells this view's listeners that the ad page could not be loaded.
     */
    void notifyFailed(String reason) {
        // Either listener, both or none may be set, and every set one is told.
        if (bannerListener != null) {
            bannerListener.onAdFailed(reason);
        }
        if (splashAdListener != null) {
            splashAdListener.onSplashAdFailed(reason);
        }
    }
}
