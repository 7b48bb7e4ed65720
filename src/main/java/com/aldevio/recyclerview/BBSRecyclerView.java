/*
 * Wraps RecyclerView so it is always laid out by a GridLayoutManager built in the constructor,
 * with orientation taken from the first styleable attribute and defaulting to vertical. Setting an
 * adapter can install a per-position span size source and a span count, which the layout manager's
 * span lookup reads at layout time. Key, touch and focus dispatch are wrapped so any Throwable is
 * logged instead of propagating. Touch events also forward raw screen coordinates and the action
 * to an optional listener before normal handling.
 */
package com.aldevio.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.GridSpanAdapter;
import unnamed.Logger;
import unnamed.ReflectUtils;
import unnamed.StyleableAttrs;
import unnamed.SpanSizeProvider;

public class BBSRecyclerView extends RecyclerView {
    /**
     * Created by setupLayoutManager during construction; the orientation, span and scroll methods
     * all call into it.
     */
    protected GridLayoutManager gridLayoutManager;
    private SpanSizeProvider spanSizeLookup;
    private final int defaultSpanCount = 1;
    /**
     * Reset to 1 when the layout manager is built and only raised later by setSpanCount.
     */
    private int spanCount;
    private int orientation = GridLayoutManager.VERTICAL;//垂直显示
    private BBSRecyclerView.TouchListener touchListener;

    public BBSRecyclerView(Context context) {
        this(context, null);
    }
    public BBSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only index 0 of the styled attributes is read, as the orientation, falling back to
            // VERTICAL; the array is recycled right after.
            TypedArray array = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.BBS_RECYCLER_VIEW);
            orientation = array
                    .getInteger(
                            0,
                            VERTICAL);
            array.recycle();
        }
        // Runs after the attribute read so the manager is built with the configured orientation.
        setupLayoutManager();
    }

    /**
     * Rejects anything other than HORIZONTAL or VERTICAL; the manager is only updated when the
     * value actually changes.
     */
    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL
                && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:"
                    + orientation);
        }
        if (this.orientation != orientation) {
            this.orientation = orientation;
            gridLayoutManager.setOrientation(this.orientation);
        }
    }

    /**
     * Counts of 1 or less are ignored, so a provider returning 0 leaves the previous count in
     * place.
     */
    private void setSpanCount(int spanCount) {
        if (spanCount > 1) {
            this.spanCount = spanCount;
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

    /**
     * The span size source is only replaced when the view is vertical and the adapter is a
     * GridSpanAdapter; otherwise any earlier source stays installed.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (orientation == VERTICAL && adapter instanceof GridSpanAdapter) {
            setISpanSizeLookup((GridSpanAdapter) adapter);
        }
        if (adapter instanceof SpanSizeProvider) {
            SpanSizeProvider indexAdapter = (SpanSizeProvider) adapter;
            setSpanCount(indexAdapter.getSpanCount());
        }
    }

    /**
     * Scrolls so the item at position is shown at the top.
     */
    public void scrollToItem(int position) {
        // An offset of 0 puts the item flush with the leading edge.
        gridLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Called after the adapter's list changed to itemCount items: brings the row after the last
     * item (the add cell of an attachment list) into view, so the newest items are shown.
     */
    public void updateItemCount(int itemCount) {
        scrollToPosition(itemCount);
    }

    public void setGetLocaltionListerner(BBSRecyclerView.TouchListener listern) {
        this.touchListener = listern;
    }

    public void setISpanSizeLookup(SpanSizeProvider isSpanSize) {
        spanSizeLookup = isSpanSize;
    }

    private void setupLayoutManager() {
        spanCount = defaultSpanCount;
        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        if (orientation == VERTICAL) {
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        } else {
            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        }
        // Reads spanSizeLookup and spanCount on every call, so later adapter changes apply without
        // rebuilding the manager. With spanCount 3, a source returning 5 gives 3; with no source
        // every item takes 1 span.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int pos = 1;
                if (spanSizeLookup != null) {
                    pos =  spanSizeLookup.getSpanSize(position);
                    if(pos > spanCount){
                        pos = spanCount;
                    }
                }
                return pos;
            }
        });
        setLayoutManager(gridLayoutManager);
    }

    public void setScrollbarFading(boolean drawScrollsDynamically) {
        // Calls View.setScrollbarFadingEnabled by reflection on API level 5 and above.
        if (Build.VERSION.SDK_INT >= 5)
            ReflectUtils.invokeMethod(Void.class, View.class,
                    "setScrollbarFadingEnabled",
                    new Class[] { boolean.class }, this,
                    new Object[] { Boolean.valueOf(drawScrollsDynamically) });
    }

    /**
     * Any Throwable from normal dispatch is logged and the event is reported as unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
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

    /**
     * The listener sees raw screen coordinates and the action before RecyclerView handles the
     * event; its presence does not change the returned result.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev.getRawX(), ev.getRawY(), ev.getAction());
        }

        return super.onTouchEvent(ev);
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the narrower return type holds the grid
     * manager.
     */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return gridLayoutManager != null ? gridLayoutManager : null;
    }

    /**
     * Receives the raw x and y screen coordinates and the MotionEvent action of each touch.
     */
    public interface TouchListener {
        void onTouch(float paramFloat1, float paramFloat2, int action);
    }
}
