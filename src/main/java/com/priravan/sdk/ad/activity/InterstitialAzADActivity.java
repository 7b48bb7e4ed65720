package com.priravan.sdk.ad.activity;

import android.app.Activity;
import android.os.Bundle;

import com.priravan.sdk.ad.control.CallbackManager;
import com.priravan.sdk.ad.main.InterstitialAd;

/**
 * The screen of an Anzhi interstitial ad. Ad services are not part of this build, so there is no ad
 * to show: the screen reports the ad closed and finishes.
 */
public class InterstitialAzADActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no id extra, -1 is sent, and each callback matches ids against its own.
        long id = getIntent().getLongExtra(InterstitialAd.INTER_AD_TIP_TIME, -1L);
        // Type 1 reports the ad as closed; there is no view or touch event to pass.
        CallbackManager.getInstance().callById(id, 1, null, null);
        finish();
    }
}
