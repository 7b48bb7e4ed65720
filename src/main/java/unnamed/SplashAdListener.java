package unnamed;

/**
 * Listener of a splash ad.
 */
public interface SplashAdListener {

    void onSplashAdFailed(String reason);

    void onSplashAdDismiss();

    void onSplashAdShow();
}
