/*
 * Wraps an InterstitialCore. The constructor sizes the core and sends its numeric actions to
 * handleCoreAction, which reports load results, selection and closing through Callback. load
 * passes the current ad unit ID, isReady and show forward to the core, and style values are
 * applied when a loaded ad arrives as action 4.
 */
package com.teltenor.lib;

import android.content.Context;
import android.widget.ImageView;

import com.teltenor.common.AppContext;
import com.teltenor.common.DensityUtils;
import com.teltenor.dam.model.AdSize;
import com.teltenor.dam.core.view.ActionSource;
import com.teltenor.dam.core.view.ad.interstitial.InterstitialCore;
import com.teltenor.dam.core.view.ad.style.AdStyleTarget;

public class DamInterstitial{
	public interface Callback{
		/**
		 * Called with a DamError code for failures and with NO_ERROR for success.
		 */
		void interstitialLoadComplete(DamInterstitial interstitial, int error);
		void interstitialDidSelected(DamInterstitial interstitial);
		void interstitialDidClosed(DamInterstitial interstitial);
	}

	public enum Size{Size250x300, Auto}

	private InterstitialCore mInterstitial;
	private Callback mCallback;
	private String mAdUnitID;
	private int mTitleColor = Integer.MIN_VALUE;
	private int mSubTitleColor = Integer.MIN_VALUE;
	private int mContentColor = Integer.MIN_VALUE;
    private int mBackgroundColor = Integer.MIN_VALUE;
	private int mBackgroundImage = Integer.MIN_VALUE;
	/**
	 * Unlike the other style fields, the scale type starts as FIT_XY rather than an unset value.
	 */
	private ImageView.ScaleType mBackgroundScaleType = ImageView.ScaleType.FIT_XY;

	public DamInterstitial(Context context, Size size){
		// convertSize is called twice and builds a new AdSize each time; Auto yields 0x0.
		mInterstitial = new InterstitialCore(context, convertSize(size).width, convertSize(size).height);
		mInterstitial.setActionHandler(new ActionSource.ActionHandler() {
			@Override
			public void onAction(int c, Object entity) {
				handleCoreAction(c, entity);
			}
		});
	}

	public void show(){
		mInterstitial.show();
	}

	public void load(){
		mInterstitial.load(mAdUnitID);
	}

	/**
	 * Readiness is decided by the core; show() does no readiness check here.
	 */
	public boolean isReady(){
		return mInterstitial.isReady();
	}

	public void setCallback(Callback callback){
		mCallback = callback;
	}

	public void setAdUnitID(String adUnitID){
		mAdUnitID = adUnitID;
	}

	public void setAdTitleColor(int textColor, int subTextColor) {
		mTitleColor = textColor;
		mSubTitleColor = subTextColor;
	}

	public void setAdContentColor(int textColor) {
		mContentColor = textColor;
	}

    public void setAdBackgroundColor(int color){
        mBackgroundColor = color;
    }

	public void setAdBackgroundImage(int resourceId, ImageView.ScaleType st){
		mBackgroundImage = resourceId;
		mBackgroundScaleType = st;
	}

	private AdSize convertSize(Size targetSize){
		// Starts at 0x0, which Auto keeps; Size250x300 converts 250 by 300 dp to pixels using the
		// density of AppContext.context.
		AdSize dts = new AdSize(0, 0);

		switch (targetSize){
			case Size250x300: dts = new AdSize(DensityUtils.dpToPx(AppContext.context, 250.0F), DensityUtils.dpToPx(AppContext.context, 300.0F)); break;
		}

		return dts;
	}

	private void handleCoreAction(int c, Object entity){
		// A non-Integer entity, or a value that is not mapped, leaves ERROR_LOAD_FAILED.
		if(c == 1){
			// Map core error codes to DamError codes
			int code = DamError.ERROR_LOAD_FAILED;

			if(entity instanceof Integer && (Integer) entity == 204)
				code = DamError.ERROR_NO_CONTENT;
			else if(entity instanceof Integer && (Integer) entity == 250)
				code = DamError.ERROR_RETRY_AFTER;
			else if(entity instanceof Integer && (Integer) entity == 251)
				code = DamError.ERROR_RESTRICTED;
			else if(entity instanceof Integer && (Integer) entity == 252)
				code = DamError.ERROR_INVALID_REQUEST;

			if(mCallback != null) mCallback.interstitialLoadComplete(DamInterstitial.this, code);
		}
		
		if(c == 3 && mCallback != null){
			mCallback.interstitialLoadComplete(DamInterstitial.this, DamError.ERROR_RESOURCE_NOT_FOUND);
		}
		
		// Styling runs before the success callback, the reverse of DamBanner's order, and casts
		// the entity to AdStyleTarget.
		if(c == 4){
			((AdStyleTarget)entity).setTextColors(mTitleColor, mSubTitleColor, mContentColor);
            ((AdStyleTarget)entity).setBackgroundColor(mBackgroundColor);
			((AdStyleTarget)entity).setBackgroundImage(mBackgroundImage, mBackgroundScaleType);
			if(mCallback != null) mCallback.interstitialLoadComplete(DamInterstitial.this, DamError.NO_ERROR);
		}
		
		if(c == 5 && mCallback != null){
			mCallback.interstitialDidSelected(DamInterstitial.this);
		}
		
		// Action 8 is reported as the interstitial closing.
		if(c == 8 && mCallback != null){
			mCallback.interstitialDidClosed(DamInterstitial.this);
		}
	}
}
