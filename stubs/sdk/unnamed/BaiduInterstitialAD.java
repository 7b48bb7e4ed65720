package unnamed;

import android.app.Activity;

import com.alvator.adslib.comm.interstitial.IInterstitialAD;
import com.alvator.adslib.comm.interstitial.InterstitialADListener;

/**
 * The interstitial ad of the Baidu ad platform (alvator ad SDK). The platform's SDK cannot be had and
 * ad services are not part of this build: loading answers that no ad is available, and the ad is
 * never ready.
 */
public class BaiduInterstitialAD implements IInterstitialAD {

    private final AdStrategy strategy;
    private final InterstitialADListener listener;

    public BaiduInterstitialAD(Activity activity, AdStrategy strategy, InterstitialADListener listener) {
        this.strategy = strategy;
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (listener != null) {
            listener.onAdFail("no ad available");
        }
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public AdStrategy getStrategy() {
        return strategy;
    }

    @Override
    public AdStrategy next() {
        return null;
    }
}
