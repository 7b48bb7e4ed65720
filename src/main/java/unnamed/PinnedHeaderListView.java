/*
 * Extends ListView with a section header pinned at the top while its section scrolls, plus an
 * optional rubber-band pull past either end. After each layout and each over-scroll step,
 * updatePinnedHeader finds the first row below the top pinned view and asks getSectionState
 * whether the header is hidden, shown or pushed up by the next section. It then positions the
 * header and reports an alpha, and dispatchDraw draws the header over the rows. Taps inside the
 * shown header become click callbacks. With over-scroll on, a drag past the touch slop enters
 * OVERSCROLL and moves scrollY by half the finger travel. Release animates scrollY back to zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.SectionIndexer;

public class PinnedHeaderListView extends ListView {

	/**
	 * Results of getSectionState, consumed by the switch in updatePinnedHeader.
	 */
	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * The pinned section header, measured and laid out by this list and drawn by dispatchDraw over
	 * the rows; package-visible for DrawRetryRunnable.
	 */
	View headerView;
	private int headerWidth;
	private int headerHeight;
	/**
	 * True only when updatePinnedHeader last decided that the header should be drawn.
	 */
	boolean headerVisible;

	private OnHeaderScrollListener headerScrollListener;

	/**
	 * Last specs passed to onMeasure, kept so the header can be re-measured from
	 * updatePinnedHeader outside a measure pass; -1 until the first measure.
	 */
	private int measuredWidthSpec = -1;
	private int measuredHeightSpec = -1;

	private SectionIndexer sectionIndexer;

	/**
	 * When true, the pinned header sits below topHeaderView instead of at y = 0.
	 */
	private boolean pinToTop = true;

	/**
	 * Fallback bottom pinned height, used when bottomHeaderView is absent or measures zero.
	 */
	private int defaultHeaderHeight;

	private View topHeaderView;
	private View bottomHeaderView;
	/**
	 * Over-scroll is off by default; with both flags false, onTouchEvent hands everything after
	 * the header handling to ListView.
	 */
	private boolean topOverScrollEnabled = false;
	private boolean bottomOverScrollEnabled = false;
	private ScrollState touchState = ScrollState.SCROLL;
	private int touchStartY;
	private float lastTouchY;

	/**
	 * Set from the sign of the first movement past the slop (upward sets top, downward sets
	 * bottom); the matching reset*Offset consumes the flag once to realign the rows before the
	 * first pull.
	 */
	private boolean topOverScrollPending = false;
	private boolean bottomOverScrollPending = false;
	private boolean laidOut = false;

	private OnHeaderClickListener headerClickListener;
	private OnHeaderLongClickListener headerLongClickListener;
	Scroller scroller;
	private int touchSlop;

	/**
	 * Runs ScrollRunnable steps on the thread that built the list.
	 */
	final Handler handler = new Handler();

	/**
	 * Arming flags for the two-move edge checks in checkTopEdge and checkBottomEdge.
	 */
	private boolean topEdgeTriggered = false;
	private boolean bottomEdgeTriggered = false;
	/**
	 * Y of the previous move, used for per-event deltas in the edge checks; it is not updated when
	 * an edge check fires.
	 */
	private int lastEventY = 0;

	/**
	 * True while a gesture that began inside the header stays inside it; it routes events to the
	 * header click logic.
	 */
	boolean headerTouched = false;

	private OnScrollStartListener scrollStartListener;
	private OnOverScrollListener overScrollListener;
	/**
	 * Kept as one instance so startTouch can remove exactly the callback that springBack posted.
	 */
	private Runnable scrollRunnable = new ScrollRunnable(this);

	public PinnedHeaderListView(Context context) {
		super(context);
		initScroller();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	public int getTopPinnedHeight() {
		return topHeaderView == null ? 0 : topHeaderView.getMeasuredHeight();
	}

	/**
	 * Bottom pinned height; falls back to defaultHeaderHeight when the view is missing or measures
	 * zero.
	 */
	public int getBottomPinnedHeight() {
		int height = bottomHeaderView == null ? 0 : bottomHeaderView.getMeasuredHeight();
		return height == 0 && defaultHeaderHeight != 0 ? defaultHeaderHeight : height;
	}

	private int getAdapterCount() {
		ListAdapter adapter = getAdapter();
		return (adapter == null ? 0 : adapter.getCount());
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		if (listener == null) {
			super.setOnScrollListener(null);
		} else {
			// Client listeners are wrapped so that a touch scroll also fires scrollStartListener;
			// null clears the listener.
			super.setOnScrollListener(new ScrollListenerWrapper(this, listener));
		}
	}

	private void initScroller() {
		// The scroller drives only the spring-back animation; touchSlop sets how far a finger must
		// move before over-scroll starts.
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Classifies the header for an adapter position (list header views excluded). Returns GONE
	 * when there is no header view, the position is out of range, the list is empty or there is no
	 * SectionIndexer.
	 */
	private int getSectionState(int position) {
		int state = PINNED_HEADER_GONE;

		if (headerView != null) {

			// Last index that can show a header; for example, 20 items with a bottom pinned height
			// give 18.
			int lastHeaderIndex = getAdapterCountExcludingHeaders() - 1;

			// Leave out the last item when the bottom pinned view has a height.
			if (getBottomPinnedHeight() != 0)
				lastHeaderIndex--;

			if (position >= 0 && position <= lastHeaderIndex) {

				if (getCount() == 0 || sectionIndexer == null)
					return state;

				// Turns the position into a child index: header count plus position minus first
				// visible position, so 1 list header, position 5 and first visible 3 give child 3.
				final int nextPosition = getHeaderViewsCount() + position - getFirstVisiblePosition();
				int extraHeight = getPinnedOffset();

				// Top header
				if (position == 0) {
					View firstView = getChildAt(nextPosition);
					if (firstView != null) {
						int bottom = firstView.getBottom() - getScrollY();
						// At position 0 the header stays hidden while that row is still fully
						// below the pinned offset, so the row itself serves as the header.
						if (bottom >= firstView.getHeight() + extraHeight)
							return PINNED_HEADER_GONE;
					}
				}

				// Bottom header
				if (position == lastHeaderIndex) {
					View nextItem = getChildAt(nextPosition);
					if (nextItem != null) {
						int bottom = nextItem.getBottom() - getScrollY();
						// At the last allowed position the header is pushed up once that row's
						// bottom comes within one header height of the pinned offset.
						if (bottom <= headerView.getMeasuredHeight() + extraHeight) {
							return PINNED_HEADER_PUSHED_UP;
						}
					}
				}

				int section = sectionIndexer.getSectionForPosition(position);
				int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);

				// The last row before the next section gives PUSHED_UP, so the next header can
				// push this one out. Other rows show the header, except a section's first row
				// whose top is still below the pinned offset, which leaves it GONE.
				if (nextSectionPosition == -1 || position != nextSectionPosition - 1) {
					int prevSection = sectionIndexer.getSectionForPosition(position - 1);
					if (prevSection == -1 || section != prevSection + 1 || getChildAt(nextPosition).getTop() - getScrollY() <= extraHeight)
						state = PINNED_HEADER_VISIBLE;
				} else {
					state = PINNED_HEADER_PUSHED_UP;
				}
			}
		}

		return state;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Specs are kept so that measureHeader can run later from updatePinnedHeader.
		measuredWidthSpec = widthMeasureSpec;
		measuredHeightSpec = heightMeasureSpec;
		measureHeader();
	}

	private void measureHeader() {
		if (headerView != null) {
			ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			headerView.setLayoutParams(layoutParams);
			try {
				// An ArrayIndexOutOfBoundsException from measuring is logged, and the header keeps
				// whatever size it last measured.
				measureChild(headerView, measuredWidthSpec, measuredHeightSpec);
			} catch (ArrayIndexOutOfBoundsException e) {
				Logger.error(e);
			}
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	private int getPinnedOffset() {
		return pinToTop ? getTopPinnedHeight() : 0;
	}

	private void layoutHeader(int offset) {
		if (headerView != null) {
			// offset is in content coordinates: callers pass scrollY (plus any push-up amount) so
			// the header stays at the screen top while the list is over-scrolled.
			headerView.layout(0, getPinnedOffset() + offset, headerWidth, getPinnedOffset() + offset + headerHeight);
		}
	}

	public void updatePinnedHeader() {
		if (headerView != null) {

			// Converts to an adapter position without list header views, matching what
			// getSectionState expects.
			int firstVisiblePosition = getPositionWithoutHeader(getFirstVisiblePosition());
			int childCount = getChildCount();
			int extraHeight = pinToTop ? getTopPinnedHeight() : 0;
			int nextSectionPosition = 0;

			boolean shouldShowHeader = false;
			// The first child whose bottom lies below the pinned offset sets the header's section;
			// with an offset of 40 and rows ending at 30 and 90, child 1 is chosen.
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				int childBottom = child.getBottom() - getScrollY();
				if (childBottom > extraHeight) {
					nextSectionPosition = i;
					shouldShowHeader = true;
					break;
				}
			}

			if (!shouldShowHeader) {
				headerVisible = false;
				return;
			}

			int nextSectionDefaultPosition = firstVisiblePosition + nextSectionPosition;
			switch (getSectionState(nextSectionDefaultPosition)) {
				case PINNED_HEADER_GONE: {
					headerVisible = false;
					break;
				}

				case PINNED_HEADER_VISIBLE: {
					measureHeader();
					// Re-lays out only when the header has drifted from the pinned offset, which
					// avoids a layout on every call.
					if (headerView.getTop() - getScrollY() != getPinnedOffset()) {
						layoutHeader(getScrollY());
					}

					headerVisible = true;
					headerScrollListener.onHeaderUpdate(headerView, nextSectionDefaultPosition, 255);

					break;
				}

				case PINNED_HEADER_PUSHED_UP: {
					View firstView = getChildAt(nextSectionPosition);
					if (firstView != null) {
						int headerTopPosition = 0;
						int bottom = firstView.getBottom() - getScrollY();
						int defaultHeaderHeight = getPinnedOffset();
						int newHeaderHeight = headerView.getHeight();
						final int expectedHeaderTop = defaultHeaderHeight + newHeaderHeight;
						int alpha = 255;

						// When the section's last row rises above the header's bottom, the header
						// moves up by the difference and fades. With offset 0, header 50 and row
						// bottom 30, the top becomes -20 and alpha becomes 255*30/50 = 153.
						if (bottom < expectedHeaderTop) {
							headerTopPosition = bottom - expectedHeaderTop;
							alpha = 255 * (bottom - defaultHeaderHeight) / newHeaderHeight;
						}

						if (headerView.getTop() - getScrollY() != getPinnedOffset() + headerTopPosition) {
							layoutHeader(headerTopPosition + getScrollY());
						}

						headerVisible = true;
						headerScrollListener.onHeaderUpdate(headerView, nextSectionDefaultPosition, alpha);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			// Resets the header to the pinned offset before updatePinnedHeader moves or hides it.
			layoutHeader(0);
			updatePinnedHeader();
		}
		// Top and bottom pinned views are measured against the list's size so that
		// getTopPinnedHeight and getBottomPinnedHeight can read their heights.
		if (topHeaderView != null) {
			measureView(topHeaderView);
		}
		if (bottomHeaderView != null) {
			measureView(bottomHeaderView);
		}
		if (!laidOut) {
			laidOut = true;
		}
	}

	private void measureView(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is capped at the list's width. A FILL_PARENT height gets exactly the list height,
		// WRAP_CONTENT is unbounded, and a fixed height is used as is.
		int measureSpecWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
		int measureSpecHeight;
		if (layoutParams.height == ViewGroup.LayoutParams.FILL_PARENT) {
			measureSpecHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		} else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			measureSpecHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
		} else {
			measureSpecHeight = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
		}
		view.measure(measureSpecWidth, measureSpecHeight);
	}

	public int getPositionWithoutHeader(int position) {
		return position - getHeaderViewsCount();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// The header is drawn after the rows so it covers them.
			super.dispatchDraw(canvas);
			if (headerVisible && headerView != null) {
				drawChild(canvas, headerView, getDrawingTime());
			}
		} catch (Throwable e) {
			Logger.error(e);
			// On a StackOverflowError, drawing is retried once on a later message pass through
			// DrawRetryRunnable; other errors are only logged.
			if (e instanceof StackOverflowError) {
				post(new DrawRetryRunnable(this, canvas));
			}
		}
	}

	private boolean isInHeader(MotionEvent event) {
		// Strict bounds: a touch exactly on an edge counts as outside.
		return headerView != null && event.getX() > headerView.getLeft() && event.getX() < headerView.getRight() && event.getY() > headerView.getTop()
				&& event.getY() < headerView.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Header taps are intercepted only when a click or long-click listener exists and the
		// header is shown.
		if (headerView != null && (headerClickListener != null || headerLongClickListener != null) && headerVisible) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// A down inside the header claims the gesture, so child rows never see it.
					headerTouched = isInHeader(event);
					if (headerTouched)
						return true;
					break;
				}

				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					if (!isInHeader(event))
						headerTouched = false;
					break;
				}
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headerView != null && (headerClickListener != null || headerLongClickListener != null) && headerTouched) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE: {
					if (isInHeader(event))
						return true;
					headerTouched = false;
					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					// A release inside the header finds the header's row the same way
					// updatePinnedHeader does and fires every listener that is set with that
					// position, long-click first, with the release coordinates.
					if (event.getAction() == MotionEvent.ACTION_UP && isInHeader(event)) {
						int firstVisiblePosition = getPositionWithoutHeader(getFirstVisiblePosition());
						int childCount = getChildCount();
						int extraHeight = pinToTop ? getTopPinnedHeight() : 0;
						int nextSectionPosition = 0;

						boolean shouldShowHeader = false;
						for (int i = 0; i < childCount; i++) {
							View child = getChildAt(i);
							int childBottom = child.getBottom() - getScrollY();
							if (childBottom > extraHeight) {
								nextSectionPosition = i;
								shouldShowHeader = true;
								break;
							}
						}

						if (!shouldShowHeader)
							break;

						int section = firstVisiblePosition + nextSectionPosition;
						if (headerLongClickListener != null) {
							headerLongClickListener.onHeaderLongClick(headerView, section, event.getX(), event.getY());
						}
						if (headerClickListener != null) {
							headerClickListener.onHeaderClick(headerView, section);
						}

						return true;
					}
					break;
				}
			}
		}

		// Without over-scroll in either direction, the rest is plain ListView handling.
		if (!topOverScrollEnabled && !bottomOverScrollEnabled)
			return super.onTouchEvent(event);

		int eventY = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startTouch(eventY);
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				boolean wasOverScrolled = springBack();
				if (wasOverScrolled)
					return true;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				switch (touchState) {
					case SCROLL: {
						int deltaY = eventY - touchStartY;
						// The move must exceed the slop by more than one pixel; with a slop of 8,
						// a move of 10px is needed.
						if (Math.abs(deltaY) > touchSlop + 1) {
							lastTouchY = eventY;
							touchState = ScrollState.OVERSCROLL;
							// Store the initial over scroll direction
							if (deltaY < 0) {
								topOverScrollPending = true;
							} else {
								bottomOverScrollPending = true;
							}
						}
						break;
					}

					case OVERSCROLL: {
						// With no items and both ends visible, the move is consumed so nothing
						// scrolls.
						if (isListEmptyAndVisible())
							return true;
						boolean didOverScroll = handleOverScroll(event.getY());
						if (didOverScroll) {
							notifyScrollStart();
							return true;
						}
						break;
					}
				}
				break;
			}
		}
		if (Build.VERSION.SDK_INT >= 9) {
			// When an edge check fires, ListView gets the event shifted by this move's delta, and
			// lastEventY stays put, so the next delta is measured from the older position.
			if (checkBottomEdge(eventY) || checkTopEdge(eventY)) {
				return touchWithOffset(event, eventY - lastEventY);
			}
			lastEventY = eventY;
		}
		// Otherwise the event is shifted by scrollY, so ListView sees content coordinates while
		// the view is over-scrolled.
		return touchWithScrollOffset(event, getScrollY());
	}

	private boolean touchWithScrollOffset(MotionEvent event, int scrollOffset) {
		boolean returnValue;
		if (scrollOffset != 0) {
			// A copy is offset and recycled, which leaves the caller's event untouched.
			MotionEvent eventWithOffset = MotionEvent.obtain(event);
			eventWithOffset.offsetLocation(0, scrollOffset);
			returnValue = super.onTouchEvent(eventWithOffset);
			eventWithOffset.recycle();
		} else {
			returnValue = super.onTouchEvent(event);
		}
		return returnValue;
	}

	private boolean checkBottomEdge(int eventY) {

		// Bottom edge needs two downward moves in a row with the last row flush at the bottom; the
		// first only arms the flag. It reads the last child when there is one.
		boolean isTouchingDown = (eventY - lastEventY) > 0;
		boolean isOnBottom = isAtBottom();
		View lastChild = getChildAt(getChildCount() - 1);
		boolean isItemBottomEqualScreenBottom = lastChild != null && (lastChild.getBottom() - getScrollY()) == getHeight();

		if (isTouchingDown && isOnBottom && isItemBottomEqualScreenBottom) {
			if (bottomEdgeTriggered) {
				bottomEdgeTriggered = false;
				return true;
			} else {
				bottomEdgeTriggered = true;
			}
		} else {
			bottomEdgeTriggered = false;
		}
		return false;
	}

	/**
	 * Mirror of checkBottomEdge: it fires on the second upward move in a row while the first row
	 * is flush with the top.
	 */
	private boolean checkTopEdge(int eventY) {
		boolean isTouchingUp = (eventY - lastEventY) < 0;
		boolean isOnTop = isAtTop();
		View topChild = getChildAt(0);
		boolean isItemTopEqualScreenTop = topChild != null && (topChild.getTop() - getScrollY()) == 0;

		if (isTouchingUp && isOnTop && isItemTopEqualScreenTop) {
			if (topEdgeTriggered) {
				topEdgeTriggered = false;
				return true;
			} else {
				topEdgeTriggered = true;
			}
		} else {
			topEdgeTriggered = false;
		}
		return false;
	}

	private boolean touchWithOffset(MotionEvent event, int offset) {
		MotionEvent returnEvent = MotionEvent.obtain(event);
		returnEvent.offsetLocation(0, offset);
		boolean handled = super.onTouchEvent(returnEvent);
		returnEvent.recycle();
		return handled;
	}

	private void startTouch(final int topTouchY) {
		touchState = ScrollState.SCROLL;
		touchStartY = topTouchY;
		lastTouchY = topTouchY;

		// Pending direction flags are cleared so a new drag records its own direction.
		topOverScrollPending = false;
		bottomOverScrollPending = false;

		// Kill any scrolls in progress
		if (!scroller.isFinished()) {
			scroller.forceFinished(true);
			handler.removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * Spring back over scrolled list items
	 * 
	 * @return true if a spring back scroll was started
	 */
	private boolean springBack() {
		boolean wasOverScrolled = false;
		// Only a non-zero scrollY needs animating: the scroller runs from scrollY to 0 and
		// ScrollRunnable applies each step. With no offset, the over-scroll listener is told false
		// directly.
		if (getScrollY() != 0) {
			scroller.startScroll(0, getScrollY(), 0, -getScrollY());
			handler.post(scrollRunnable);
			invalidate();
			wasOverScrolled = true;
		} else if (bottomOverScrollEnabled) {
			notifyOverScroll(false);
		}
		return wasOverScrolled;
	}

	/**
	 * Handle over scrolling. Return true if the list was over scrolled
	 * 
	 * @param positiveY current touch y position
	 * @return true if the list was over scrolled
	 */
	private boolean handleOverScroll(final float positiveY) {
		// Reduce the over scroll effect by 1/2
		final float dY = positiveY - lastTouchY;
		final float y = getScrollY() - (0.5f * dY);
		lastTouchY = positiveY;
		// The fraction lost when y is truncated to a whole-pixel scroll is added to lastTouchY,
		// which adjusts the next delta.
		lastTouchY += (y - (int) y);
		boolean result = true;
		if (canOverScrollTop(dY)) {
			pullTop(y);
		} else if (canOverScrollBottom(dY)) {
			pullBottom(y);
		} else {
			result = false;
			if (bottomOverScrollEnabled) {
				notifyOverScroll(false);
			}
		}
		// After each step, a positive scrollY left while the list is not at the bottom is moved
		// into the row positions, and scrollY is reset to 0.
		resetScroll();
		return result;
	}

	private boolean canOverScrollBottom(final float dY) {
		boolean canOverScroll = false;
		final boolean isOnBottom = isAtBottom();
		final View lastChild = getChildAt(getChildCount() - 1);
		if (lastChild == null) {
			return false;
		}
		final int lastChildBottom = lastChild.getBottom() - getScrollY();
		final boolean isItemBottomEqualScreenBottom = lastChildBottom == getHeight();
		final boolean isItemBottomBelowScreenBottom = lastChildBottom < getHeight();
		if (isOnBottom) {
			// At the bottom, an upward move pulls when the last row is flush with or above the
			// bottom edge; a downward move pulls only while it is still above, which lets the pull
			// ease back.
			if (dY < 0 && (isItemBottomEqualScreenBottom || isItemBottomBelowScreenBottom)) {
				canOverScroll = true;
			} else if (dY > 0 && isItemBottomBelowScreenBottom) {
				canOverScroll = true;
			}
		}
		return canOverScroll;
	}

	private boolean canOverScrollTop(final float dY) {
		boolean canOverScroll = false;
		final boolean isOnTop = isAtTop();
		final View firstChild = getChildAt(0);
		if (firstChild == null) {
			return false;
		}
		final int firstChildTop = firstChild.getTop() - getScrollY();
		final boolean isItemTopEqualScreenTop = (firstChildTop == 0);
		final boolean isItemTopBelowScreenTop = firstChildTop > 0;
		if (isOnTop) {
			// At the top, a downward move pulls when the first row is flush with or below the top
			// edge; an upward move pulls only while it is still below.
			if (dY < 0 && isItemTopBelowScreenTop) {
				canOverScroll = true;
			} else if (dY > 0 && (isItemTopEqualScreenTop || isItemTopBelowScreenTop)) {
				canOverScroll = true;
			}
		}
		return canOverScroll;
	}

	/**
	 * Check whether both ends of the list are visible and the adapter has no
	 * items besides the header and footer views.
	 * 
	 * @return true if the list is empty
	 */
	private boolean isListEmptyAndVisible() {
		boolean bIsAtTop = isAtTop();
		boolean bIsAtBottom = isAtBottom();

		boolean isEmpty = false;
		isEmpty = bIsAtTop && bIsAtBottom;
		isEmpty = isEmpty && (getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) == 0;

		return isEmpty;
	}

	private int getAdapterCountExcludingHeaders() {

		ListAdapter adapter = getAdapter();
		// HeaderViewListAdapter counts header and footer views, so they are subtracted to get the
		// item count.
		if (adapter instanceof HeaderViewListAdapter) {
			int adapterCount = adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
			return adapterCount;
		} else {
			return (adapter == null ? 0 : adapter.getCount());
		}
	}

	/**
	 * Pull the list down to create an over scroll effect on the top
	 * 
	 * @param y target scroll position
	 */
	private void pullTop(final float y) {
		if (topOverScrollEnabled) {
			// Rows are realigned once, on the first pull, so the over-scroll starts from a flush
			// edge.
			resetTopOffset();

			// Don't allow positive offsets
			final float yNegated = Math.min(y, 0);
			scrollByOffset(yNegated);

			updatePinnedHeader();
		}
	}

	private void pullBottom(final float y) {
		if (bottomOverScrollEnabled) {
			resetBottomOffset();

			// Don't allow negative offsets
			final float yExcess = Math.max(y, 0);
			scrollByOffset(yExcess);

			updatePinnedHeader();

			// Bottom pulls notify the over-scroll listener with true on every step.
			notifyOverScroll(true);
		}
	}

	void notifyOverScroll(boolean isBottom) {
		if (overScrollListener != null) {
			overScrollListener.onOverScroll(isBottom);
		}
	}

	private void scrollByOffset(final float y) {
		// Truncates the float offset to whole pixels.
		scrollTo(0, (int) y);
		invalidateParent();
	}

	private void resetTopOffset() {
		if (topOverScrollPending) {
			if (getChildCount() > 0) {
				View firstChild = getChildAt(0);
				if (firstChild != null) {
					// Shifts every row by the first row's top so that row lands at y = 0; a top of
					// -12 moves all rows down 12.
					int offsetTop = firstChild.getTop();
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						child.offsetTopAndBottom(-offsetTop);
					}
					requestLayout();
				}
			}
			topOverScrollPending = false;
		}
	}

	private void resetBottomOffset() {
		if (bottomOverScrollPending) {
			if (getChildCount() > 0) {
				View lastChild = getChildAt(getChildCount() - 1);
				if (lastChild != null) {
					// Shifts every row so the last row's bottom meets the view's bottom; a row
					// ending 30px below moves all rows up 30.
					int bottom = lastChild.getBottom() - getHeight();
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						child.offsetTopAndBottom(-bottom);
					}
					requestLayout();
				}
			}
			bottomOverScrollPending = false;
		}
	}

	private void resetScroll() {
		if (getScrollY() > 0 && !isAtBottom()) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.offsetTopAndBottom(-getScrollY());
			}
			requestLayout();
			scrollTo(0, 0);
			invalidate();
		}
	}

	/**
	 * Check whether the first item in the list is visible
	 * 
	 * @return true if the first item is shown at or below the top padding
	 */
	private boolean isAtTop() {
		boolean isAtTop = false;
		if (getChildCount() != 0) {
			final int firstItemTop = getChildAt(0).getTop();
			// The first adapter position is visible, and its top is not above the list's top
			// padding.
			if (getFirstVisiblePosition() == 0 && firstItemTop >= getListPaddingTop())
				isAtTop = true;
		}
		return isAtTop;
	}

	/**
	 * Check whether the last item in the list is visible
	 * 
	 * @return true if the last item ends at the list bottom
	 */
	private boolean isAtBottom() {
		boolean isAtBottom = false;
		final int count = getChildCount();
		if (count != 0) {
			final int listTotalCount = getAdapterCount();
			final int lastItemBottom = getChildAt(count - 1).getBottom();
			// Only the bottom padding is subtracted, since row coordinates already include the top
			// padding.
			final int listBottom = getHeight() - getPaddingBottom();
			// The last adapter item is on screen, and its bottom sits exactly at the inner bottom
			// edge.
			if (getFirstVisiblePosition() + count >= listTotalCount && lastItemBottom == listBottom) {
				isAtBottom = true;
			}
		}
		return isAtBottom;
	}

	final void invalidateParent() {
		ViewParent parent = getParent();
		if (parent != null && parent instanceof View) {
			((View) parent).invalidate();
		}
	}

	final void notifyScrollStart() {
		if (scrollStartListener != null)
			scrollStartListener.onScrollStart();
	}

	// Lets DrawRetryRunnable run the list's own drawing without the retry handling
	void superDispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	// Lets DrawRetryRunnable draw the pinned header
	boolean drawPinnedChild(Canvas canvas, View child, long drawingTime) {
		return drawChild(canvas, child, drawingTime);
	}
}
