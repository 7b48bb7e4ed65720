/*
 * A list widget built on PinnedHeaderListView. On creation it applies theme colours and an empty
 * selector, and on newer platforms it hides the overscroll footer through reflection. It wraps
 * layout, key, touch and focus dispatch so that a Throwable from the superclass is logged and not
 * propagated. An optional raw-touch listener receives the screen coordinates of each touch event
 * before normal list handling.
 */
package com.aldevio.ui.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.aldevio.R;

import unnamed.BaseActivity2;
import unnamed.Logger;
import unnamed.OnRawTouchListener;
import unnamed.PinnedHeaderListView;
import unnamed.ReflectUtils;

public class MarketListView extends PinnedHeaderListView {

	private BaseActivity2 themeContext;
	private OnRawTouchListener touchListener;

	public MarketListView(BaseActivity2 context) {
		this(context, null);
	}

	public MarketListView(BaseActivity2 context, AttributeSet attrs) {
		super(context, attrs);
		themeContext = context;
		// The cache colour hint is set to the page background so the list draws over that colour
		// while scrolling.
		setCacheColorHint(themeContext.getLocalizedColor(R.color.bg_page));
		setBackgroundColor(themeContext.getLocalizedColor(android.R.color.transparent));
		setDivider(null);
		setSelector(themeContext.loadDrawable(R.drawable.nothing));
		// setOverscrollFooter is called by name with a null drawable, so no footer image is drawn
		// past the list end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			ReflectUtils
					.invokeMethod(Void.class, ListView.class,
							"setOverscrollFooter",
							new Class[] { Drawable.class }, MarketListView.this,
							new Object[] { null });
		}
	}

	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// If the superclass throws, the event is logged and reported as unhandled with false.
		boolean result = false;
		try {
			result = super.dispatchKeyEvent(event);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return result;
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		try {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	public void setRawTouchListener(OnRawTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Raw coordinates are screen-relative and are passed for every motion event, including
		// down and up. The return value still comes only from the superclass.
		if (touchListener != null) {
			touchListener.onScroll(e.getRawX(), e.getRawY());
		}
		return super.onTouchEvent(e);
	}
}
