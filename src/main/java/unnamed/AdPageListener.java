package unnamed;

import android.webkit.WebView;

/**
 * Told by {@link AdWebViewClient} when the ad page has loaded and when the ad is left for its
 * landing page.
 */
public interface AdPageListener {

    void onPageLoaded(WebView adView);

    /**
     * Called right after a tapped link has been opened in its own screen.
     */
    void onDismiss();
}
