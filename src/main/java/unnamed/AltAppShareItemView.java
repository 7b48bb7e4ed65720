/*
 * An image item whose icon is keyed by the item's icon URL, with loaded drawables stored in the
 * small drawable cache.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AltAppShareItemView extends BaseImageItemView {

	/**
	 * 构造函数
	 * @param context the context
	 * @param info the item info
	 */
	public AltAppShareItemView(BaseActivity2 context, IconItemInfo info) {
		super(context, info);
	}
	
	@Override
	protected void createImageView() {
		imageView = new AppIconView(context, 0);
	}
	
	@Override
	protected Object getKey() {
		return ((IconItemInfo)getData()).getIconUrl();
	}
	
	@Override
	public void onLoadComplete(Object key, Drawable drawable) {
		// A result for any key other than the current one is dropped, but fadeIn is cleared in
		// both cases.
		if (key.equals(getKey())) {
			DrawableCache.putSmall(key, drawable);
			DrawableCache.addSmall(drawable);
			
			setImage(drawable, !fadeIn);
		}
		
		fadeIn = false;
	}
}
