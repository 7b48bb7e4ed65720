package com.alvator.adslib.comm.interstitial;

/**
 * What an interstitial ad tells its user.
 */
public interface InterstitialADListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    /**
     * The message describes why the ad failed.
     */
    void onAdFail(String message);
}
