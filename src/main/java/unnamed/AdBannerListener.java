package unnamed;

/**
 * Listener of a banner ad view.
 */
public interface AdBannerListener {

    /**
     * AdWebView passes the WebView's error description here when the ad page fails to load.
     */
    void onAdFailed(String reason);
}
