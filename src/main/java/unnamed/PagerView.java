package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pager whose dragging between pages can be turned off; pages then change only through
 * setCurrentItem.
 */
public class PagerView extends ViewPager2 {
	private boolean scrollable = true;

	public PagerView(Context context) {
		super(context);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		setPageChangeListener(listener);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While not scrollable every touch is reported unhandled, so dragging moves no page;
		// setCurrentItem still does.
		return scrollable && super.onTouchEvent(event);
	}
}
