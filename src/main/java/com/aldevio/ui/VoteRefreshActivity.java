/*
 * A base for screens that apply a vote picked on another screen and may show an ad when such a
 * result comes back. When an allowed screen calls startActivityForResult, it checks the ad flag
 * bits and starts loading either a full-screen video ad or an interstitial helper. Later,
 * onActivityResult first applies any returned vote through the subclass's adapter. Then, for
 * request codes 4 and 3841 and a random hit against the configured rate, it shows whichever ad has
 * loaded. The fullScreenVideoAd and interstitialHelper fields carry the loaded ad between those
 * two calls.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravan.sdk.ad.main.InterstitialAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import unnamed.TTAdManagerHolder;
import unnamed.AdSize;
import unnamed.AppPreferences;
import unnamed.InterstitialHelper;
import unnamed.Logger;
import unnamed.TrackPath;
import unnamed.TabPagerAdapter;
import unnamed.VoteAdapter;

public abstract class VoteRefreshActivity extends ActionBarActivity {

	/**
	 * Created in onCreate. loadFullScreenAd depends on it, so onCreate must run before any
	 * startActivityForResult.
	 */
	private TTAdNative adNative;

	/**
	 * Filled in asynchronously by the load callback. It is set back to null once shown, so each
	 * load is shown at most once.
	 */
	private TTFullScreenVideoAd fullScreenVideoAd;

	public interface VoteAdapterProvider {
		VoteAdapter getVoteAdapter();

	}

	/**
	 * A new helper replaces this one on each qualifying startActivityForResult.
	 */
	private InterstitialHelper interstitialHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adNative = TTAdManagerHolder.get(getApplicationContext()).createAdNative(this);
	}

	/**
	 * Subclasses supply the adapter that receives returned votes. Returning null drops the vote.
	 */
	public abstract VoteAdapter getVoteAdapter2();

	/**
	 * Whether a vote picked on another screen can still be handled: not once this screen is finishing.
	 */
	protected boolean canHandleVoteResult() {
		return !isFinishing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A vote is applied only for an OK result with request code 3841, non-null data, and a
		// screen that is not finishing. Missing "TID" or "choiceID" extras arrive as -1.
		if (resultCode == Activity.RESULT_OK && requestCode == 3841 && data != null && canHandleVoteResult()) {
			VoteAdapter voteAdapter = getVoteAdapter2();
			if (voteAdapter != null) {
				voteAdapter.vote(data.getLongExtra("TID", -1), data.getIntExtra("choiceID", -1), null);
			}
		}

		// The ad step runs whatever the vote outcome was, but only if a load was started earlier.
		if (interstitialHelper != null || fullScreenVideoAd != null) {
			boolean isAdShow = false;
			// MainActivity shows ads only while its tab pager is on page 0. ForumDetailsActivity
			// always qualifies, and any other subclass never does.
			if (this instanceof MainActivity) {
				View contentView = ((MainActivity) this).getCurrentContentView();
				if (contentView != null && contentView instanceof TabPagerAdapter) {
					TabPagerAdapter tabView = (TabPagerAdapter) contentView;
					isAdShow = tabView.getCurrentPage() == 0 ? true : false;
				}
			} else if (this instanceof ForumDetailsActivity) {
				isAdShow = true;
			}
			if (isAdShow && (requestCode == 4 || requestCode == 3841) && shouldShowInterstitial()) {
				// The preference picks video or interstitial. If video is enabled but not loaded
				// yet, nothing is shown; the interstitial is not used as a fallback.
				if (AppPreferences.getInstance(this).isFullScreenVideoEnabled()) {
					if (fullScreenVideoAd != null) {
						fullScreenVideoAd.showFullScreenVideoAd(VoteRefreshActivity.this);
						fullScreenVideoAd = null;
					}
				} else if (interstitialHelper != null) {
					InterstitialAd interstitialAd = interstitialHelper.getAd();
					if (interstitialAd != null) {
						interstitialAd.showAD();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 是否可以展示插页广告
	 */
	private boolean shouldShowInterstitial() {
		// The draw lies in [0, 100) and is compared with the rate as a percentage. With rate 30, a
		// draw of 29.9 hits and 30.0 misses; rate 0 never hits. Flag bit 1 enables MainActivity
		// and bit 2 enables ForumDetailsActivity, so flags 2 allows ads only on forum details.
		boolean adFlagsHitted = false, probabilityHitted = false;

		double currentRate = Math.random() * 100;
		double threshold = AppPreferences.getInstance(this).getInterstitialRate();
		probabilityHitted = currentRate < threshold ? true : false;

		adFlagsHitted = ((AppPreferences.getInstance(this).getAdFlags() & 1) > 0 && (this instanceof MainActivity) && probabilityHitted
				|| (AppPreferences.getInstance(this).getAdFlags() & 2) > 0 && (this instanceof ForumDetailsActivity) && probabilityHitted);
		return adFlagsHitted;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		boolean adFlagsHitted = false;
		boolean isAdShow = false;
		// These are the same flag bits, but without the random draw. So an ad can be loaded here
		// and never shown, because the draw happens only when the result comes back.
		if ((AppPreferences.getInstance(this).getAdFlags() & 1) > 0 && (this instanceof MainActivity) || (AppPreferences.getInstance(this).getAdFlags() & 2) > 0
				&& (this instanceof ForumDetailsActivity)) {
			adFlagsHitted = true;
		}
		if (adFlagsHitted) {
			if (this instanceof MainActivity) {
				View contentView = ((MainActivity) this).getCurrentContentView();
				if (contentView != null && contentView instanceof TabPagerAdapter) {
					TabPagerAdapter tabView = (TabPagerAdapter) contentView;
					isAdShow = tabView.getCurrentPage() == 0 ? true : false;
				}
			} else if (this instanceof ForumDetailsActivity) {
				isAdShow = true;
			}
			if (isAdShow) {
				if (AppPreferences.getInstance(this).isFullScreenVideoEnabled()) {
					loadFullScreenAd(AppPreferences.getInstance(this).getFullScreenCodeId(), 1);
				} else {
					interstitialHelper = new InterstitialHelper(this);
					interstitialHelper.load();
				}
			}
		}
		// The real start always happens. Ad loading is asynchronous and does not hold it up.
		super.startActivityForResult(intent, requestCode);
	}


	//加载全屏的广告
	private void loadFullScreenAd(String codeId, int orientation) {
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(AdSize.width, AdSize.height)
				.setOrientation(orientation)
				.build();
		// Load errors are only logged, and fullScreenVideoAd keeps its previous value.
		adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				Logger.info("--------code--" + code + "--message" + message);
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				Logger.info("--------code--FullVideoAd loaded");
				// Stored here so that onActivityResult can show it later.
				fullScreenVideoAd = ad;

				//设置全屏视频广告交互回调
				fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					@Override
					public void onAdShow() {
						// Show, bar click and close each send their own tracking event id.
						TrackPath.onEvent(VoteRefreshActivity.this, 19922966);
					}

					@Override
					public void onAdVideoBarClick() {
						TrackPath.onEvent(VoteRefreshActivity.this, 19922967);
					}

					@Override
					public void onAdClose() {

						TrackPath.onEvent(VoteRefreshActivity.this, 19922968);
					}

					@Override
					public void onVideoComplete() {
					}

					@Override
					public void onSkippedVideo() {

					}
				});
			}

			@Override
			public void onFullScreenVideoCached() {
				Logger.info("--------code--FullVideoAd video cached");
			}
		});
	}


}
