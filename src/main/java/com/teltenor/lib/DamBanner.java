/*
 * An Android layout that hosts one BannerCore child and turns the core's numeric action events
 * into Callback calls. The constructors set a default animation before building the core. The
 * core's action handler sends every event to handleCoreAction, which maps failures to DamError
 * codes and gives displayed ads the stored text colors and background. load hands the current ad
 * unit ID to the core and unLoad destroys it, so the ID and style setters should run before load.
 * onMeasure forces a 6.4:1 shape on the view.
 */
package com.teltenor.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltenor.common.Logger;
import com.teltenor.common.SystemUtils;
import com.teltenor.common.anim.Animator;
import com.teltenor.common.anim.Animators;
import com.teltenor.common.anim.NoAnimator;
import com.teltenor.dam.model.AdSize;
import com.teltenor.dam.core.view.ActionSource;
import com.teltenor.dam.core.view.ad.banner.BannerCore;
import com.teltenor.dam.core.view.ad.style.AdStyleTarget;

public class DamBanner extends RelativeLayout {
	public interface Callback{
		/**
		 * error is NO_ERROR when an ad is displayed and a DamError failure code otherwise, so this
		 * is called for failed loads too.
		 */
		void bannerDidDisplayed(DamBanner banner, int error);
		void bannerDidSelected(DamBanner banner);
	}

	public enum AnimateType{None, TranslateRight2Left, TranslateLeft2Right, TranslateBottom2Top, TranslateTop2Bottom, CoverRight2Left, CoverLeft2Right, CoverBottom2Top, CoverTop2Bottom}
	public enum Size{Banner320x50, Banner640x100, BannerAuto}

    private BannerCore mBannerCore;
	private Callback mCallback;
	private AnimateType mAnimateType;
	private String mAdUnitID;
	private Size mSize;
	/**
	 * Integer.MIN_VALUE is the starting value of each style field and is passed to the displayed
	 * ad unchanged if its setter was never called.
	 */
	private int mTitleColor = Integer.MIN_VALUE;
	private int mSubTitleColor = Integer.MIN_VALUE;
	private int mContentColor = Integer.MIN_VALUE;
    private int mBackgroundColor = Integer.MIN_VALUE;
	private int mBackgroundImage = Integer.MIN_VALUE;
	private ImageView.ScaleType mBackgroundScaleType;

	public DamBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The animate type must be set before setupBannerCore because createAnimator switches on
		// it, and a switch on a null enum throws NullPointerException.
		mSize = Size.Banner320x50;
		mAnimateType = AnimateType.TranslateRight2Left;
		setupBannerCore(getContext());
	}

	public DamBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mSize = Size.Banner320x50;
		mAnimateType = AnimateType.TranslateRight2Left;
		setupBannerCore(getContext());
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DamBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mSize = Size.Banner320x50;
		mAnimateType = AnimateType.TranslateRight2Left;
		setupBannerCore(getContext());
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Logger.log("DamBanner finalize...");
		unLoad();
	}

	public void setAnimateType(AnimateType animateType){
		mAnimateType = animateType;
		// The new animator is applied to the existing core; passing null throws
		// NullPointerException in createAnimator's switch.
		mBannerCore.setSwitchAnimator(createAnimator(mAnimateType));
	}

	public void setCallback(Callback callback){
		mCallback = callback;
	}

	public void setAdUnitID(String adUnitID){
		mAdUnitID = adUnitID;
	}

	public void setAdSize(Size size){
		mSize = size;
	}

	/**
	 * Colors are only stored here; they reach an ad when the core reports action 4, so later
	 * changes do not restyle an ad already styled.
	 */
	public void setAdTitleColor(int textColor, int subTextColor){
		mTitleColor = textColor;
		mSubTitleColor = subTextColor;
	}

	public void setAdContentColor(int textColor){
		mContentColor = textColor;
	}

    public void setAdBackgroundColor(int color){
        mBackgroundColor = color;
    }

	public void setAdBackgroundImage(int resourceId, ImageView.ScaleType st){
		mBackgroundImage = resourceId;
		mBackgroundScaleType = st;
	}

	/**
	 * The ad unit ID is read at call time, so setAdUnitID must be called first.
	 */
	public void load(){
		if(mBannerCore != null){
			mBannerCore.load(mAdUnitID);
		}
		// Creates an unused anonymous object
		new Object(){};
	}

	public void unLoad(){
		if(mBannerCore != null){
			mBannerCore.destroy();
		}
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.log("l:" + l + " t:" + t + " r:" + r + " b:" + b);
        // The core is laid out with zero-based child coordinates derived from the bounds received
        // here.
        mBannerCore.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthTargetSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightTargetSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthWithoutPadding = widthTargetSize - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = heightTargetSize - getPaddingBottom() - getPaddingTop();

		// Using the smaller screen side makes the cap the same in portrait and landscape.
		int smallestSize = Math.min(SystemUtils.getScreenSize(getContext()).width, SystemUtils.getScreenSize(getContext()).height);

		// Width is clamped to at least 320 px and at most the smaller screen side, then height is
		// width / 6.4, rounded half up. For example, 300 becomes 320 wide and 50 high, and 1000 on
		// a 720-wide screen becomes 720 wide and 113 high (112.5 + 0.5).
		int adjustedWidthWithoutPadding = Math.max(widthWithoutPadding, 320);
		adjustedWidthWithoutPadding = Math.min(adjustedWidthWithoutPadding, smallestSize);
		int adjustedHeightWithoutPadding = (int) (adjustedWidthWithoutPadding / 6.4 + 0.5);

        // Both specs are EXACTLY, so the parent's mode is overridden and the sizes with padding
        // removed become the measured size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(adjustedWidthWithoutPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(adjustedHeightWithoutPadding, MeasureSpec.EXACTLY));
    }

	private void setupBannerCore(Context context){
		mBannerCore = new BannerCore(context, createAnimator(mAnimateType));
		mBannerCore.setActionHandler(new ActionSource.ActionHandler() {
			@Override
			public void onAction(int c, Object entity) {
				handleCoreAction(c, entity);
			}
		});
		// MATCH_PARENT lets the core fill the banner, matching the bounds that onLayout gives it.
		addView(mBannerCore, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void handleCoreAction(int c, Object entity){
		// Action 1 reports a failure; a non-Integer entity, or any value other than the four
		// mapped ones, stays ERROR_LOAD_FAILED.
		if(mCallback != null && c == 1){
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

			mCallback.bannerDidDisplayed(this, code);
		}

		if(mCallback != null && c == 3){
			mCallback.bannerDidDisplayed(this, DamError.ERROR_RESOURCE_NOT_FOUND);
		}
		// Action 4 is handled even with no callback set. Success is reported first, then the
		// entity is cast to AdStyleTarget and styled, so any other entity type throws
		// ClassCastException.
		if(c == 4){
			if(mCallback != null){
				mCallback.bannerDidDisplayed(this, DamError.NO_ERROR);
			}
			((AdStyleTarget)entity).setTextColors(mTitleColor, mSubTitleColor, mContentColor);
            ((AdStyleTarget)entity).setBackgroundColor(mBackgroundColor);
			((AdStyleTarget)entity).setBackgroundImage(mBackgroundImage, mBackgroundScaleType);
		}

		if(mCallback != null && c == 5){
			mCallback.bannerDidSelected(this);
		}
	}

	/**
	 * Translate variants pass false and Cover variants pass true to the same Animators factory for
	 * each direction; None and any unmatched value give a NoAnimator.
	 */
	private Animator createAnimator(AnimateType type){
		Animator anim;

		switch (type){
			case None:
				anim = new NoAnimator();
				break;
			case TranslateRight2Left:
				anim = Animators.rightToLeft(false);
				break;
			case TranslateLeft2Right:
				anim = Animators.leftToRight(false);
				break;
			case TranslateBottom2Top:
				anim = Animators.bottomToTop(false);
				break;
			case TranslateTop2Bottom:
				anim = Animators.topToBottom(false);
				break;
			case CoverRight2Left:
				anim = Animators.rightToLeft(true);
				break;
			case CoverLeft2Right:
				anim = Animators.leftToRight(true);
				break;
			case CoverBottom2Top:
				anim = Animators.bottomToTop(true);
				break;
			case CoverTop2Bottom:
				anim = Animators.topToBottom(true);
				break;
			default:
					anim = new NoAnimator();
		}

		return anim;
	}

	private AdSize convertSize(Size targetSize){
		AdSize dts;

		switch (targetSize){
			case Banner320x50:
				dts = new AdSize(320, 50);
				break;
			case Banner640x100:
				dts = new AdSize(640, 100);
				break;
			case BannerAuto:
				dts = new AdSize(0, 0);
				break;
			default:
				dts = new AdSize(320, 50);
				break;
		}

		return dts;
	}
}
