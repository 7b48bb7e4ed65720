/*
 * Public interstitial ad handle. initAd packs id, size and an optional listener under "inter_"
 * keys, gets a config from the shared factory, and creates and initialises an InterstitialAdImpl.
 * The remaining methods forward to that controller.
 */
package com.veltatra.client.ads;

import android.app.Activity;

import com.veltatra.client.ads.inf.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class InterstitialAd {

	/**
	 * These are public mutable statics, so changing them alters the size used by every later
	 * two-listener-argument construction, which defaults to 600 by 500.
	 */
	public static int INTERSTITIAL_DEFAULT_WIDTH = 600;
	public static int INTERSTITIAL_DEFAULT_HEIGHT = 500;
	InterstitialAdController controller;

	public InterstitialAd(Activity activity, String adId, int width,
			int height, InterstitialAdListener mInterstitialAdListener) {
		initAd(activity, adId, mInterstitialAdListener, width, height);
	}

	public InterstitialAd(Activity activity, String adId,
			InterstitialAdListener mInterstitialAdListener) {
		initAd(activity, adId, mInterstitialAdListener,
				INTERSTITIAL_DEFAULT_WIDTH, INTERSTITIAL_DEFAULT_HEIGHT);
	}

	@SuppressWarnings("unused")
	private void initAd(Activity activity, String adId,
			InterstitialAdListener mInterstitialAdListener, int width,
			int height) {
		Map<String, Object> map = new HashMap<String, Object>();

		if (activity == null) {
			Logger.e("InterstitialAd activity is null, please check!");
			throw new IllegalArgumentException("no activity");
		}

		// The listener is optional here: when it is null, the key is left out instead of throwing.
		if (mInterstitialAdListener != null)
			map.put("inter_sdkListener", new InterstitialAdListenerWrapper(
					mInterstitialAdListener));

		map.put("inter_adId", adId);
		map.put("inter_width", width);
		map.put("inter_height", height);
		if (controller == null) {
			try {
				Map<String, Object> amap = ADApplication.getInstance()
						.getSTFactory(activity).createInterstitialConfig(activity, map);
				// The field is typed as the controller interface, but the instance is always
				// InterstitialAdImpl.
				controller = new InterstitialAdImpl(amap);
				controller.init(activity, map);
			} catch (Exception ex) {
				Logger.e(String.format(
						"InterstitialAd init error %s, please check!",
						ex.getMessage()));
			}
		} else {
			controller.init(activity, map);
		}
	}

	public void destroy() {
		if (controller != null)
			controller.destroy();
	}

	/**
	 * Does nothing when construction failed.
	 */
	public void hideAd() {
		if (controller != null) {
			controller.hide();
		}
	}

	public boolean isAdClosed() {
		return controller.isClosed();
	}

	public boolean isAdReady() {
		return controller.isReady();
	}

	public void loadAd() {
		controller.load();
	}

	public void showAd() {
		if (controller != null) {
			controller.show();
		}

	}

}
