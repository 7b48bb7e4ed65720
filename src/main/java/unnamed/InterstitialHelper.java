package unnamed;

import android.app.Activity;

import com.priravan.sdk.ad.main.InterstitialAd;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

/**
 * Loads an Anzhi interstitial ad for an activity, with the app key and ad position in the
 * settings, and hands it out once it can be shown.
 */
public class InterstitialHelper implements AnzhiAdCallBack {

    private final Activity activity;

    private InterstitialAd ad;

    public InterstitialHelper(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        AppPreferences settings = AppPreferences.getInstance(activity);
        ad = new InterstitialAd(activity, settings.getAdAppKey(), settings.getInterstitialAdId(), this);
        ad.loadAd();
    }

    /**
     * @return the ad when it is ready to show, else null
     */
    public InterstitialAd getAd() {
        return ad != null && ad.isAdReady() ? ad : null;
    }

    @Override
    public void onReceiveAd() {
        Logger.info("interstitial ad received");
    }

    @Override
    public void onLoadFailed(String message) {
        Logger.info("interstitial ad not loaded: " + message);
    }

    @Override
    public void onShow() {
        Logger.info("interstitial ad shown");
    }

    @Override
    public void onAdClik() {
        Logger.info("interstitial ad clicked");
    }

    @Override
    public void onCloseAd() {
        if (ad != null) {
            ad.onDestroy();
        }
    }
}
