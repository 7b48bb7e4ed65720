package com.aldevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravan.sdk.ad.main.InterstitialAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import unnamed.AdSdkManager;
import unnamed.AdSize;
import unnamed.AppSettings;
import unnamed.InterstitialHelper;
import unnamed.Logger;
import unnamed.StatsTracker;
import unnamed.TabPagerAdapter;
import unnamed.VoteAdapter;

public abstract class VoteRefreshActivity extends ActionBarActivity {

	private TTAdNative adNative;

	private TTFullScreenVideoAd fullScreenVideoAd;

	public interface VoteAdapterProvider {
		VoteAdapter getVoteAdapter();

	}

	private InterstitialHelper interstitialHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adNative = AdSdkManager.getInstance(getApplicationContext()).createAdNative(this);
	}

	public abstract VoteAdapter getVoteAdapter2();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 3841 && data != null && canHandleVoteResult()) {
			VoteAdapter voteAdapter = getVoteAdapter2();
			if (voteAdapter != null) {
				voteAdapter.vote(data.getLongExtra("TID", -1), data.getIntExtra("choiceID", -1), null);
			}
		}

		if (interstitialHelper != null || fullScreenVideoAd != null) {
			boolean isAdShow = false;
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
				if (AppSettings.from(this).isFullScreenVideoEnabled()) {
					if (fullScreenVideoAd != null) {
						fullScreenVideoAd.showFullScreenVideoAd(VoteRefreshActivity.this);
						fullScreenVideoAd = null;
					}
				} else {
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
		boolean adFlagsHitted = false, probabilityHitted = false;

		double currentRate = Math.random() * 100;
		double threshold = AppSettings.from(this).getInterstitialRate();
		probabilityHitted = currentRate < threshold ? true : false;

		adFlagsHitted = ((AppSettings.from(this).getAdFlags() & 1) > 0 && (this instanceof MainActivity) && probabilityHitted
				|| (AppSettings.from(this).getAdFlags() & 2) > 0 && (this instanceof ForumDetailsActivity) && probabilityHitted);
		return adFlagsHitted;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		boolean adFlagsHitted = false;
		boolean isAdShow = false;
		if ((AppSettings.from(this).getAdFlags() & 1) > 0 && (this instanceof MainActivity) || (AppSettings.from(this).getAdFlags() & 2) > 0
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
				if (AppSettings.from(this).isFullScreenVideoEnabled()) {
					loadFullScreenAd(AppSettings.from(this).getFullScreenCodeId(), 1);
				} else {
					interstitialHelper = new InterstitialHelper(this);
					interstitialHelper.load();
				}
			}
		}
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
		adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				Logger.info("--------code--" + code + "--message" + message);
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				Logger.info("--------code--FullVideoAd loaded");
				fullScreenVideoAd = ad;

				//设置全屏视频广告交互回调
				fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					@Override
					public void onAdShow() {
						StatsTracker.recordEvent(VoteRefreshActivity.this, 19922966, true);
					}

					@Override
					public void onAdVideoBarClick() {
						StatsTracker.recordEvent(VoteRefreshActivity.this, 19922967, true);
					}

					@Override
					public void onAdClose() {

						StatsTracker.recordEvent(VoteRefreshActivity.this, 19922968, true);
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
