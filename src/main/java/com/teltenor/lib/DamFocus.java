/*
 * Loads ad contents through a FocusCore and hands each result either to a waiting
 * ContentLoadingCallback or to a queue that requestReadyContent() drains. FocusCore actions arrive
 * in handleCoreAction, which wraps a failure as a result with null content and a success as a
 * styled DamFocusContent with NO_ERROR. At most one callback waits at a time, and both lists are
 * consumed from the head. DamFocusContent is an inner class, so its getters read the owning
 * DamFocus's style and return data only in Manual style.
 */
package com.teltenor.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltenor.dam.model.AdSize;
import com.teltenor.dam.core.view.ActionSource;
import com.teltenor.dam.core.view.ad.focus.FocusContent;
import com.teltenor.dam.core.view.ad.focus.FocusCore;

import java.util.ArrayList;
import java.util.HashMap;

public class DamFocus {

	public enum DamFocusStyle {Default, Manual}

	public enum DamFocusContentType{App, Image, Unknown}

	public interface ContentLoadingCallback{
		void damFocusDidPreparedAd(DamFocus source, DamFocusContentLoadResult result);
	}

    public interface Callback{
		void damFocusDidSelected(DamFocus source);
	}
	
	/**
	 * Wraps one FocusContent; contentType stays Unknown for any ad type other than 1 and 2.
	 */
	public class DamFocusContent{
		public DamFocusContentType contentType;
		private FocusContent mCore;

		DamFocusContent(FocusContent core){
			mCore = core;
			contentType = DamFocusContentType.Unknown;
			// Ad type 2 is an app, 1 is an image
			if(mCore.getAdInfo().getAdType() == 2) contentType = DamFocusContentType.App;
			if(mCore.getAdInfo().getAdType() == 1) contentType = DamFocusContentType.Image;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			unbind(null);
		}

		public void bind(ViewGroup container){
			bind(container, null);
		}

		/**
		 * Binding happens only when both the container and the core are non-null.
		 */
		public void bind(ViewGroup container, HashMap<String, String> params){
			if(container != null && mCore != null){
				mCore.bind(container);
			}
		}
		
		public void unbind(ViewGroup container){
			mCore.unbind(container);
		}

		/**
		 * Each getter returns null unless the owning DamFocus was built with Manual style, the
		 * same flag that FocusCore receives in initialize.
		 */
		public Bitmap getIcon(){
			return mStyle != DamFocusStyle.Manual ? null : mCore.getAdInfo().getIcon();
		}

		public Bitmap getMaterialImage(){
			return mStyle != DamFocusStyle.Manual ? null : mCore.getAdInfo().getMaterialImage();
		}

		public Bitmap getCreativeImage(){
			return mStyle != DamFocusStyle.Manual ? null : mCore.getAdInfo().getCreativeImage();
		}
		
		public String getTitle(){
			return mStyle != DamFocusStyle.Manual ? null : mCore.getAdInfo().getTitle();
		}
		
		public String getContent(){
			return mStyle != DamFocusStyle.Manual ? null : mCore.getAdInfo().getContent();
		}
		
		public String getSubTitle(){
			return mStyle != DamFocusStyle.Manual ? null : mCore.getAdInfo().getSubTitle();
		}

		public float getPrice(){
			return 0;
		}
	}
	
	public class DamFocusContentLoadResult{
		DamFocusContentLoadResult(DamFocusContent c, int e){
			content = c;
			error = e;
		}
		public DamFocusContent content;
		public int error;
	}

	private DamFocusStyle mStyle;
	private String mAdUnitID;
	private Callback mCallback;
	
	/**
	 * Holds results that arrived while no callback was waiting; requestReadyContent() removes them
	 * from index 0.
	 */
	private ArrayList<DamFocusContentLoadResult> mReadyContentList = new ArrayList<DamFocus.DamFocusContentLoadResult>();
	/**
	 * Holds at most one callback, because requestReadyContent(callback) refuses to add one while
	 * another is waiting.
	 */
	private ArrayList<ContentLoadingCallback> mReadyContentCallback = new ArrayList<DamFocus.ContentLoadingCallback>();

	/**
	 * Style values start at Integer.MIN_VALUE and are applied to each content as it loads in
	 * action 4.
	 */
	private int mTitleColor = Integer.MIN_VALUE;
	private int mSubTitleColor = Integer.MIN_VALUE;
	private int mContentColor = Integer.MIN_VALUE;
    private int mBackgroundColor = Integer.MIN_VALUE;
	private int mBackgroundImage = Integer.MIN_VALUE;
	private ImageView.ScaleType mBackgroundScaleType;

	private FocusCore mCore;
	
	public DamFocus(Context context, int width, int height){
		mStyle = DamFocusStyle.Default;
		initialize(context, width, height);
	}
	
	public DamFocus(Context context, DamFocusStyle style, int width, int height){
		mStyle = style;
		initialize(context, width, height);
	}

	public void setCallback(Callback callback){
		mCallback = callback;
	}
	
	public void setAdUnitID(String adUnitID){
		mAdUnitID = adUnitID;
	}

	public void setAdTitleColor(int titleColor, int subTitleColor){
		mTitleColor = titleColor;
		mSubTitleColor = subTitleColor;
	}
	
	public void setAdContentColor(int contentColor){
		mContentColor = contentColor;
	}

    public void setAdBackgroundColor(int color){
        mBackgroundColor = color;
    }

	public void setAdBackgroundImage(int resourceId, ImageView.ScaleType st){
		mBackgroundImage = resourceId;
		mBackgroundScaleType = st;
	}

	public DamFocusContentLoadResult requestReadyContent(){
		// Returns null when nothing is queued. When the queue is empty after the removal, a new
		// load starts with no callback, so its result will be queued, unless a callback is already
		// waiting. For example, with one result queued it is returned and a load begins; with two
		// queued, the first is returned and no load starts.
		DamFocusContentLoadResult result = mReadyContentList.size() > 0 ? mReadyContentList.remove(0) : null;
		if(mReadyContentList.size() == 0) requestReadyContent(null);
		return result;
	}

	public boolean requestReadyContent(ContentLoadingCallback callback){
		boolean result = true;

		// A waiting callback blocks both a second callback and a new load, and false is returned.
		// A null callback is not stored, so repeated calls with null each start a load.
		if(mReadyContentCallback.size() >= 1){
			result = false;
		}else{
			if(callback != null) mReadyContentCallback.add(callback);
			mCore.load(mAdUnitID);
		}

		return result;
	}

	private void initialize(Context context, int width, int height){
		// The Manual flag is passed to the core, and width and height become its AdSize.
		mCore = new FocusCore(context, mStyle == DamFocusStyle.Manual, new AdSize(width, height));
		mCore.setActionHandler(new ActionSource.ActionHandler() {
			@Override
			public void onAction(int c, Object entity) {
				handleCoreAction(c, entity);
			}
		});
	}

	private void handleCoreAction(int c, Object entity){
		if(c == 1){
			// Map core error codes to DamError codes
			int code = DamError.ERROR_LOAD_FAILED;
			if(entity instanceof Integer && (Integer) entity == 204) code = DamError.ERROR_NO_CONTENT;
			else if(entity instanceof Integer && (Integer) entity == 250) code = DamError.ERROR_RETRY_AFTER;
			else if(entity instanceof Integer && (Integer) entity == 251) code = DamError.ERROR_RESTRICTED;
			else if(entity instanceof Integer && (Integer) entity == 252) code = DamError.ERROR_INVALID_REQUEST;
			DamFocusContentLoadResult result = new DamFocusContentLoadResult(null, code);
			// Each result goes to the oldest waiting callback, which is removed before it is
			// called, or else is queued for requestReadyContent().
			if(mReadyContentCallback.size() > 0){
				mReadyContentCallback.remove(0).damFocusDidPreparedAd(DamFocus.this, result);
			}else{
				mReadyContentList.add(result);
			}
		}
		if(c == 3){
			DamFocusContentLoadResult result = new DamFocusContentLoadResult(null, DamError.ERROR_RESOURCE_NOT_FOUND);
			if(mReadyContentCallback.size() > 0){
				mReadyContentCallback.remove(0).damFocusDidPreparedAd(DamFocus.this, result);
			}else{
				mReadyContentList.add(result);
			}
		}
		if(c == 4){
			// Colors and background are applied to the content before it is wrapped and delivered.
			FocusContent content = (FocusContent) entity;
			content.setTextColors(mTitleColor, mSubTitleColor, mContentColor);
			content.setBackgroundColor(mBackgroundColor);
			content.setBackgroundImage(mBackgroundImage, mBackgroundScaleType);
			DamFocusContent targetContent = DamFocus.this.new DamFocusContent(content);
			DamFocusContentLoadResult result = new DamFocusContentLoadResult(targetContent, DamError.NO_ERROR);
			if(mReadyContentCallback.size() > 0){
				mReadyContentCallback.remove(0).damFocusDidPreparedAd(DamFocus.this, result);
			}else{
				mReadyContentList.add(result);
			}
		}
		
		// Action 5 is the only action that uses mCallback, and it is skipped when no callback is
		// set.
		if(c == 5 && mCallback != null){
			mCallback.damFocusDidSelected(DamFocus.this);
		}
	}
}
