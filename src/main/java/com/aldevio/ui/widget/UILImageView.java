package com.aldevio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldevio.R;

import unnamed.AppPreferences;
import unnamed.DefaultDisplayOptions;
import unnamed.DisplayOptions;
import unnamed.ImageDisplayer;
import unnamed.Logger;
import unnamed.NetworkInfoUtils;
import unnamed.StyleableAttrs;

/**
 * 图像加载控件，支持定制的加载参数。
 */
public class UILImageView extends ImageView {

	/**
	 * 是否考虑图片模式 默认为考虑。
	 */
	private boolean considerImageMode = true;
	private Context mContext;
	/**
	 * A value of -1 or any value not above zero turns off proportional height.
	 */
	private float mProportion = -1;

	public UILImageView(Context context) {
		super(context);
		mContext = context;
	}

	public UILImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.UIL_IMAGE_VIEW);

		considerImageMode = a.getBoolean(1, true);
		mProportion = a.getFloat(2, -1);
		a.recycle();
	}

	/**
	 * 加载图片。
	 * 在加载之前先进行模式判断 检验是否需要进行图像加载。
	 * 
	 * @param uri 加载路径。
	 */
	public void loadImage(String uri) {
		loadImageWithOptions(uri, null);
	}

	/**
	 * 加载图片。
	 * 
	 * @param uri 加载路径。
	 * @param options 加载参数配置，为 null 时使用默认配置。
	 */
	public void loadImageWithOptions(String uri, DisplayOptions options) {
		// When images cannot be loaded, the default picture is shown for both the loading and the
		// failure state, and the uri is ignored.
		if (!canLoadImage()) {
			// 不加载图片时显示默认图
			DisplayOptions.with(this, "")
					.loadingImage(R.drawable.default_pic)
					.failureImage(R.drawable.default_pic)
					.build().display();
			return;
		}

		try {

			if (options != null) {
				ImageDisplayer.getInstance().display(this, uri, options);
			} else {
				ImageDisplayer.getInstance().display(
						this,
						uri,
						DefaultDisplayOptions.get());
			}

		} catch (OutOfMemoryError error) {
			Logger.error(error);
		}
	}

	/**
	 * 验证是否能加载图片，如果能加载则返回true，否则false。
	 * @return 图片加载状态。
	 */
	private boolean canLoadImage() {
		// Images load when the image mode allows them (the load-without-Wi-Fi setting is on, or
		// Wi-Fi is up), or when this view ignores the image mode.
		return AppPreferences.getInstance(getContext()).isNetSwitch() || NetworkInfoUtils.isWifi(getContext())
				|| !isConsiderImageMode();
	}

	/**
	 * @return 是否考虑图片模式
	 */
	public boolean isConsiderImageMode() {
		return considerImageMode;
	}

	/**
	 * 设置是否考虑图片模式。
	 * @param isImageModeEnable 是否考虑图片模式。
	 */
	public void setConsiderImageMode(boolean isImageModeEnable) {
		considerImageMode = isImageModeEnable;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mProportion > 0) {
			// The height follows the measured width. For example, width 200 with proportion 0.5
			// gives height 100.
			setMeasuredDimension(getMeasuredWidth(),
					Math.round(getMeasuredWidth() * mProportion));
		}
	}
	
	public void setProportion(float proportion) {
		this.mProportion = proportion;
	}

}
