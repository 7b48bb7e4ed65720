/*
 * Wraps a ListView in a RelativeLayout under a header bar. Negative top padding hides the bar
 * above the top edge, and scrolling this view to a negative Y reveals it. onInterceptTouchEvent
 * starts a drag when the list is at its top and the finger moves down past the touch slop.
 * onTouchEvent then turns half the pull distance into a scroll offset, while setState moves
 * through 0 (reset), 1 (pull), 2 (release) and 8 or 9 (refreshing). With useListHeader, which
 * starts true, a second header inside the list shows the refreshing look so it scrolls with the
 * items. Scroll changes are animated by one SmoothScrollRunnable at a time.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class PullToRefreshLayout2 extends android.widget.RelativeLayout {
	ListView listView;
	AbstractTitleBar headerLayout;
	Interpolator scrollInterpolator;
	static final Interpolator linearInterpolator = new LinearInterpolator();
	private Context context;
	private boolean verticalOnly = true;
	private float lastMotionX, lastMotionY, initialMotionY;
	private int touchSlop;
	/**
	 * disableScrolling starts true. While it is false, touches during a refresh are consumed here
	 * instead of reaching the list. It is saved and restored with the instance state.
	 */
	private boolean isBeingDragged = false, disableScrolling = true;
	/**
	 * 0 reset, 1 pulling, 2 past the release point, 8 refreshing after a release, 9 refreshing
	 * started by setRefreshing.
	 */
	private int state = 0;
	/**
	 * While showHeaderWhileScrolling is true, scrollToOffset shows the bar for negative offsets
	 * and hides it otherwise. onRefreshingState turns this off for its own scroll and
	 * resetAfterScroll turns it back on.
	 */
	private boolean showHeaderWhileScrolling = true, showRefreshingView = true, useListHeader = true;
	private OnRefreshListener refreshListener;
	private OnStateChangedListener stateListener;
	private AbstractTitleBar listHeaderLayout;
	private SmoothScrollRunnable scrollRunnable;
	private boolean topFallback = false;

	public PullToRefreshLayout2(Context context, ListView listView) {
		super(context);
		this.context = context;
		this.listView = listView;
		init();
	}

	public final int getHeaderHeight() {
		return this.headerLayout.getButtonWidth();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.stateListener = listener;
	}

	public void setSubHeaderText(String subLabel) {
		headerLayout.setTitle(subLabel);
	}

	/**
	 * Lays the header out again after its texts changed, and gives the list header the same sub
	 * text.
	 */
	public void updateHeader() {
		if (listHeaderLayout != null && headerLayout.getTitleView() != null) {
			listHeaderLayout.setTitle(headerLayout.getTitleView().getText().toString());
		}
		headerLayout.requestLayout();
	}

	public void setHeaderLabels(int pullTextId, int releaseTextId, int refreshingTextId) {
		headerLayout.setSubtitle(getContext().getString(pullTextId));
		headerLayout.setRightText(getContext().getString(releaseTextId));
		headerLayout.setBackText(getContext().getString(refreshingTextId));
		if (listHeaderLayout != null) {
			listHeaderLayout.setBackText(getContext().getString(refreshingTextId));
		}
	}

	public void setHeaderHeight(int headerHeightPixels) {
		headerLayout.setFixedHeight(headerHeightPixels);
		if (listHeaderLayout != null) {
			listHeaderLayout.setFixedHeight(headerHeightPixels);
		}
	}

	private void init() {
		setGravity(Gravity.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = createHeaderLayout();
		// The list header sits in a FrameLayout added as a non-selectable list header view, so it
		// is list position 0. It stays GONE until onRefreshingState shows it.
		if (useListHeader) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			FrameLayout frameLayout = new FrameLayout(getContext());
			listHeaderLayout = createListHeaderLayout();
			listHeaderLayout.setVisibility(View.GONE);
			frameLayout.addView(listHeaderLayout, lp);
			listView.addHeaderView(frameLayout, null, false);
		}

		layoutViews();
	}

	/**
	 * Creates the header layout placed above the list.
	 */
	protected AbstractTitleBar createHeaderLayout() {
		HeaderLoadingLayout layout = new HeaderLoadingLayout(context);
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	protected AbstractTitleBar createListHeaderLayout() {
		HeaderLoadingLayout layout = new HeaderLoadingLayout(context);
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	protected void layoutViews() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Removing first lets layoutViews run again, since addView fails for a child that already
		// has a parent.
		if (this == this.headerLayout.getParent()) {
			removeView(this.headerLayout);
		}
		this.headerLayout.setId(9999);
		addView(this.headerLayout, lp);

		RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listLp.addRule(RelativeLayout.BELOW, headerLayout.getId());
		addView(this.listView, listLp);
		applyHeaderPadding();
	}

	protected final void applyHeaderPadding() {
		int pLeft = getPaddingLeft();
		int pTop = getPaddingTop();
		int pRight = getPaddingRight();
		int pBottom = getPaddingBottom();

		int halfHeight = getHalfHeight();
		// Header height is 1.2 times half this view's height: for 800 px the half is 400, the bar
		// gets 480, and a top padding of -480 lifts it above the top edge. Bottom padding is reset
		// to 0.
		int height = (int) (halfHeight * 1.2F);
		this.headerLayout.setFixedHeight(height);
		setPadding(pLeft, -height, pRight, 0);
	}

	public final void fillListHeight(int w, int h) {
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		if (null == layoutParams) {
			layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			layoutParams.height = LayoutParams.MATCH_PARENT;
		}
		listView.setLayoutParams(layoutParams);
	}

	private int getHalfHeight() {
		float halfHeight = getHeight() / 2.0F;
		return Math.round(halfHeight);
	}

	public final boolean isRefreshingState() {
		return this.state == 8 || this.state == 9;
	}

	protected boolean isReadyForPullDown() {
		ListAdapter adapter = listView.getAdapter();
		// No adapter, or an empty one, always allows a pull. Otherwise the first visible position
		// must be 0 or 1, since position 0 is the list header frame, and the first child's top
		// must be at least the list's top. No child means no pull.
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else if (listView.getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = listView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= listView.getTop();
			}
		}
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
			this.isBeingDragged = false;
			return false;
		}

		if ((action != MotionEvent.ACTION_DOWN) && (this.isBeingDragged)) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Down only records the start point. Since isBeingDragged is false it is not
			// intercepted, so the list still receives it.
			if (isReadyForPullDown()) {
				this.lastMotionY = event.getY();
				this.initialMotionY = this.lastMotionY;
				this.lastMotionX = event.getX();
				this.isBeingDragged = false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// With disableScrolling false, moves during a refresh are intercepted at once.
			if (!disableScrolling) {
				if (isRefreshingState()) {
					return true;
				}
			}
			boolean readyForPull = isReadyForPullDown();
			if (readyForPull) {
				float y = event.getY();
				float x = event.getX();
				float diff = y - this.lastMotionY;
				float xDiff = x - this.lastMotionX;
				float absDiff = Math.abs(diff);
				// A drag starts only when the vertical move passes the touch slop, beats the
				// horizontal one and goes downward. With slop 16, dy 20 and dx 5 starts it, but dy
				// -20 does not. initialMotionY stays at the down point.
				if ((absDiff > this.touchSlop) && ((!this.verticalOnly) || (absDiff > Math.abs(xDiff)))) {
					if ((diff >= 1.0F) && (isReadyForPullDown())) {
						this.lastMotionY = y;
						this.lastMotionX = x;
						this.isBeingDragged = true;
					}
				}
			}
		}
		return this.isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!disableScrolling) {
			if (isRefreshingState()) {
				return true;
			}
		}

		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0))
			return false;

		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (this.isBeingDragged) {
				this.lastMotionY = event.getY();
				this.lastMotionX = event.getX();
				if (this.useListHeader || !isRefreshingState()) {
					onPullMove();
				}
				result = true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPullDown()) {
				this.lastMotionY = (this.initialMotionY = event.getY());
				this.lastMotionX = event.getX();
				result = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (this.isBeingDragged) {
				this.isBeingDragged = false;
				// Releasing past the release point starts refreshing only when a listener is set;
				// without one, state 2 falls through to the reset branch.
				if ((this.state == 2) && (this.refreshListener != null)) {
					setState(8, true);
					result = true;
				} else if (isRefreshingState()) {
					if (this.useListHeader) {
						smoothScrollTo(0);
					}
					result = true;
				} else {
					setState(0, new boolean[0]);
					result = true;
				}
			}
			;

		default:
			break;
		}
		return result;
	}

	public final void onRefreshComplete() {
		if (isRefreshingState()) {
			setState(0, new boolean[0]);
		}
		// After a refresh, if the first child's top is at 0, the list is moved to position 0 400
		// ms later.
		if (isListAtTop()) {
			postDelayed(new ScrollToTopRunnable(PullToRefreshLayout2.this), 400);
		}

	}

	protected boolean isListAtTop() {
		try {
			if (listView != null) {
				return listView.getChildAt(0).getTop() == 0;
			}
			return topFallback;
		} catch (Throwable e) {
			return topFallback;
		}
	}

	public final void setRefreshing() {
		if (!isRefreshingState())
			setState(9, true);
	}

	private void onPullMove() {
		// Only downward pulls count, and they are halved. A down at y 100 and a finger now at 300
		// give -200, then an offset of -100, revealing 100 px of the bar. Upward moves give 0.
		float halfPull = Math.min(this.initialMotionY - this.lastMotionY, 0.0F) / 2.0F;
		int offset = Math.round(halfPull);

		int headerHeight = getHeaderHeight();
		scrollToOffset(offset);
		if ((offset != 0) && (!isRefreshingState())) {
			// With a 480 px header, an offset of -100 gives state 1 and -500 gives state 2, which
			// is reached only from state 1. Shrinking the pull back under the header height
			// returns to state 1.
			if ((this.state != 1) && (headerHeight >= Math.abs(offset))) {
				setState(1, new boolean[0]);
			} else if ((this.state == 1) && (headerHeight < Math.abs(offset)))
				setState(2, new boolean[0]);
		}
	}

	/**
	 * params[0] is read only for states 8 and 9, so those callers must pass at least one boolean.
	 * The listener hears of each change after the state's handler has run.
	 */
	final void setState(int state, boolean... params) {
		this.state = state;
		switch (this.state) {
		case 0:
			onStateReset();
			break;
		case 1:
			onPullState();
			break;
		case 2:
			onReleaseState();
			break;
		case 8:
		case 9:
			onRefreshingState(params[0]);
			break;
		default:
			break;
		}
		if (this.stateListener != null)
			this.stateListener.onStateChanged(this, this.state);
	}

	protected void onStateReset() {
		if (!this.useListHeader) {
			resetAfterScroll();
		} else {
			AbstractTitleBar header = this.headerLayout;
			AbstractTitleBar listHeader = this.listHeaderLayout;
			int baseHeaderHeight = -getHeaderHeight();
			int firstVisible = Math.abs(this.listView.getFirstVisiblePosition() - 0);
			boolean nearTop = false;
			if (firstVisible <= 1) {
				nearTop = true;
			}
			// A visible list header means the refreshing look was moved into the list, so the bar
			// takes it back and the list header is hidden. Near the top, the list jumps to
			// position 0 and this view scrolls to minus the header height before easing back to 0.
			if (listHeader.getVisibility() == View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
				header.hideRightButton();
				listHeader.setVisibility(View.GONE);
				if ((nearTop) && (this.state != 9)) {
					this.listView.setSelection(0);
					scrollToOffset(baseHeaderHeight);
				}
			}

			resetAfterScroll();
		}
	}

	protected void resetAfterScroll() {
		isBeingDragged = false;
		showHeaderWhileScrolling = true;
		// Once the scroll to 0 ends, ResetOnScrollListener puts the bar back into its idle look.
		// If the view is already at 0, no scroll runs and the listener is not called.
		smoothScrollToThen(0, new ResetOnScrollListener(PullToRefreshLayout2.this));
	}

	protected void onPullState() {
		headerLayout.showProgress();
	}

	protected void onReleaseState() {
		headerLayout.hideProgress();
	}

	protected void onRefreshingState(boolean doScroll) {
		ListAdapter adapter = this.listView.getAdapter();

		// With a non-empty list, the refresh is announced at once, the bar is cleared and the list
		// header shows the refreshing look. For doScroll, the view first jumps to scrollY plus the
		// header height (-300 and 480 give 180, clamped by scrollToOffset); state 9 skips that
		// jump. The list then goes to position 0 and the view eases back to 0.
		if ((this.useListHeader) && (this.showRefreshingView) && (adapter != null)
				&& (!adapter.isEmpty())) {
			resetHeader(false);
			AbstractTitleBar header = this.headerLayout;
			AbstractTitleBar listHeader = this.listHeaderLayout;
			int baseHeaderHeight = getScrollY() + getHeaderHeight();
			header.showRightButton();
			header.clearButtons();
			listHeader.setVisibility(View.VISIBLE);
			listHeader.hideRightButton();

			if ((header.getTitleView() != null)
					&& (!TextUtils.isEmpty(header.getTitleView().getText()))) {
				listHeader.setTitle(header.getTitleView().getText().toString());
			}

			if (doScroll) {
				this.showHeaderWhileScrolling = false;
				if (this.state != 9) {
					scrollToOffset(baseHeaderHeight);
				}
				this.listView.setSelection(0);

				smoothScrollTo(0);
			}
		} else {
			// With an empty list or no list header, the bar itself shows the refreshing look.
			resetHeader(doScroll);
		}
	}

protected void resetHeader(boolean doScroll) {
	headerLayout.hideRightButton();
	if (doScroll) {
		if (showRefreshingView) {
			NotifyRefreshListener listener = new NotifyRefreshListener(
				PullToRefreshLayout2.this);
			// Reveals the whole bar before notifying. scrollToOffset clamps the target to half the
			// view height, so a 480 px bar in an 800 px view stops at -400.
			smoothScrollToThen(-getHeaderHeight(), listener);
		} else {
			notifyRefresh();
			smoothScrollTo(0);
		}
	} else {
		notifyRefresh();
	}
}

	/**
	 * 刷新的监听者
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	final void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(PullToRefreshLayout2.this);
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// The header size follows the view height. requestLayout is posted so it runs after the
		// layout pass that reported the new size.
		applyHeaderPadding();
		fillListHeight(w, h);
		post(new RequestLayoutRunnable(PullToRefreshLayout2.this));
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state) {
		if ((state instanceof Bundle)) {
			Bundle bundle = (Bundle) state;
			this.disableScrolling = bundle.getBoolean("ptr_disable_scrolling", false);
			this.showRefreshingView = bundle.getBoolean("ptr_show_refreshing_view", true);
			super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
			int savedState = bundle.getInt("ptr_state", 0);
			// Only refreshing states are restored, through setState with doScroll true; any other
			// saved state leaves the view at 0.
			if ((savedState == 8) || (savedState == 9))
				setState(savedState, new boolean[] { true });
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected final Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putInt("ptr_state", this.state);
		bundle.putBoolean("ptr_disable_scrolling", this.disableScrolling);
		bundle.putBoolean("ptr_show_refreshing_view", this.showRefreshingView);
		bundle.putParcelable("ptr_super", super.onSaveInstanceState());
		return bundle;
	}

	protected final void scrollToOffset(int offset) {
		int halfHeight = getHalfHeight();
		int clampedOffset = Math.min(halfHeight, Math.max(-halfHeight, offset));
		if (this.showHeaderWhileScrolling) {
			if (clampedOffset < 0)
				this.headerLayout.setVisibility(View.VISIBLE);
			else {
				this.headerLayout.setVisibility(View.INVISIBLE);
			}
		}
		scrollTo(0, clampedOffset);
	}

	protected final void smoothScrollTo(int newScrollValue) {
		smoothScrollToDuration(newScrollValue, 200L);
	}

	protected final void smoothScrollToThen(int newScrollValue, OnSmoothScrollFinishedListener listener) {
		smoothScrollToWithDelay(newScrollValue, 200L, 0L, listener);
	}

	private final void smoothScrollToDuration(int newScrollValue, long duration) {
		smoothScrollToWithDelay(newScrollValue, duration, 0L, null);
	}

	private final void smoothScrollToWithDelay(int newScrollValue, long duration, long delayMillis,
			OnSmoothScrollFinishedListener listener) {
		if (this.scrollRunnable != null) {
			this.scrollRunnable.cancel();
		}

		int oldScrollY = getScrollY();
		// If the view is already at the target, nothing is posted and a passed listener is never
		// called. Callers here always pass 0 delay, so the runnable is posted at once.
		if (oldScrollY != newScrollValue) {
			if (this.scrollInterpolator == null) {
				this.scrollInterpolator = new DecelerateInterpolator();
			}
			this.scrollRunnable = new SmoothScrollRunnable(this, oldScrollY, newScrollValue, duration, listener);
			if (delayMillis > 0L) {
				postDelayed(this.scrollRunnable, delayMillis);
			} else {
				post(this.scrollRunnable);
			}
		}
	}
}
