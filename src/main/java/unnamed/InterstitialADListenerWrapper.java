package unnamed;

import com.alvator.adslib.comm.interstitial.InterstitialADListener;

/**
 * Passes a platform's interstitial events on to the ad's listener (alvator ad SDK). No strategy
 * ever has a next one in this build (see BaseAd), so a failure is passed on instead of falling
 * back.
 */
public class InterstitialADListenerWrapper implements InterstitialADListener {

    private final InterstitialADListener listener;
    private final FallbackTask fallbackTask;

    public InterstitialADListenerWrapper(InterstitialADListener listener, FallbackTask fallbackTask) {
        this.listener = listener;
        this.fallbackTask = fallbackTask;
    }

    @Override
    public void onAdReady() {
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onAdFail(String message) {
        if (listener != null) {
            listener.onAdFail(message);
        }
    }
}
