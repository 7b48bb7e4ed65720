/*
 * Public banner ad handle. The constructor packs id, size and listener under "banner_" keys, asks
 * the shared factory for a config, and builds and initialises a BannerAdImpl. The other methods
 * forward to that implementation and do nothing when it was never created.
 */
package com.veltatra.client.ads;

import android.app.Activity;
import android.view.View;

import com.veltatra.client.ads.inf.BannerAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 横幅广告
 */
public class BannerAd {
	/**
	 * Stays null if the factory or init threw, which is why every method checks it first.
	 */
	BannerAdImpl adImpl;

	@SuppressWarnings({ "unused", "deprecation" })
	public BannerAd(Activity activity, String adId, int width, int height,BannerAdListener bannerAdListener ) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A null activity is thrown, not just logged, unlike factory errors below.
		if (activity == null) {
			Logger.e("BannerAd activity is null, please check!");
			throw new IllegalArgumentException("no activity");
		}

		BannerAdListenerWrapper sdkListener = new BannerAdListenerWrapper(
				bannerAdListener);
		
		map.put("banner_adId", adId);
		map.put("banner_width", width);
		map.put("banner_height", height);

		
		map.put("banner_sdkListener", sdkListener);
		if (adImpl == null) {
			try {
				Map<String, Object> amap = ADApplication.getInstance()
						.getSTFactory(activity).createBannerConfig(activity, map);
				adImpl = new BannerAdImpl(amap);
				adImpl.init(activity, map);
			} catch (Exception ex) {
				Logger.e(String.format("BannerAd init error %s, please check!",
						ex.getMessage()));
			}
		} else {
			adImpl.init(activity, map);
		}
	}

	/**
	 * 销毁广告.
	 */
	public void destroy() {
		if (adImpl != null)
			adImpl.destroy();
	}

	/**
	 * 返回广告视图对象
	 * 
	 * @return 广告视图对象.
	 */
	@SuppressWarnings("deprecation")
	public View getBannerView() {
		// Null until the implementation has been created successfully.
		View result = null;
		if (adImpl != null)
			result = adImpl.getView();
		return result;
	}

	/**
	 * 暂停广告.
	 */
	public void pauseAd() {
		if (adImpl != null)
			adImpl.pause();
	}

	/**
	 * 恢复广告.
	 */
	public void resumeAd() {
		if (adImpl != null)
			adImpl.resume();
	}

	/**
	 * 显示广告
	 */
	public void showAd() {
		if (adImpl != null)
			adImpl.show();
	}
}
