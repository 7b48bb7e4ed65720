package unnamed;

import android.app.Activity;

import com.alvator.adslib.comm.interstitial.InterstitialADListener;

/**
 * The interstitial ad of the GDT ad platform (alvator ad SDK). The platform's SDK cannot be had and
 * ad services are not part of this build: like the Baidu platform's stand-in, loading answers that
 * no ad is available, and the ad is never ready.
 */
public class GdtInterstitialAD extends BaiduInterstitialAD {

    public GdtInterstitialAD(Activity activity, AdStrategy strategy, InterstitialADListener listener) {
        super(activity, strategy, listener);
    }
}
