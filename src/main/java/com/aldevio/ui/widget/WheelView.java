package com.aldevio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnWheelChangedListener;

/**
 * A column of items of which a given number show at once, the current one in the middle row.
 * Dragging up or down by a row's height turns to the next or previous item; tapping a row turns to
 * its item. Listeners hear of every change of the current item.
 */
public class WheelView extends LinearLayout {

    /**
     * Supplies the wheel's items.
     */
    public interface WheelViewAdapter {
        int getItemsCount();

        View getItem(int index, View convertView, android.view.ViewGroup parent);
    }

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float lastY;
    private float downY;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A release closer than this to the press counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateItems();
    }

    public void setAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        invalidateItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items is brought to the nearest one.
     */
    public void setCurrentItem(int index) {
        // With no items, nothing changes and the rows are not rebuilt.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Listeners hear only a real change, with the old and new index; the rows are rebuilt
        // either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidateItems();
    }

    /**
     * Rebuilds the rows from the adapter around the current item.
     */
    public void invalidateItems() {
        // The current item sits in row visibleItems / 2. With 5 rows and current item 0, first is
        // -2, so the two rows above are empty.
        int first = currentItem - visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            int index = first + row;
            // The existing row view is offered to the adapter for reuse.
            View convertView = row < getChildCount() ? getChildAt(row) : null;
            // Rows above the first item and below the last stay empty.
            boolean present = adapter != null && index >= 0 && index < adapter.getItemsCount();
            View item = present ? adapter.getItem(index, convertView, this)
                    : convertView != null ? convertView : new View(getContext());
            item.setVisibility(present ? VISIBLE : INVISIBLE);
            // Only the middle row gets the current background; 0 clears it on the others.
            item.setBackgroundResource(row == visibleItems / 2 ? R.drawable.post_wheel_current_bg : 0);
            // A different view from the adapter replaces the old one at the same row.
            if (item != convertView) {
                if (convertView != null) {
                    removeViewAt(row);
                }
                // Height 0 with weight 1 shares the wheel's height equally among the rows.
                addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
        }
        // If fewer items are to show than before, the extra rows are dropped.
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch is taken from the children, so rows never get taps themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At least 1, so the drag loops end and the tap division never divides by zero. A
        // 500-pixel wheel with 5 rows gives 100.
        int rowHeight = getChildCount() > 0 ? Math.max(1, getHeight() / visibleItems) : 1;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            // Each row's height dragged turns one item; dragging down shows earlier items.
            while (event.getY() - lastY >= rowHeight) {
                // lastY moves by whole rows and the rest carries over. With a 250 drag and
                // 100-pixel rows, two items turn and 50 is kept.
                lastY += rowHeight;
                // At the first or last item the clamp holds the index, so further dragging changes
                // nothing.
                setCurrentItem(currentItem - 1);
            }
            while (lastY - event.getY() >= rowHeight) {
                lastY -= rowHeight;
                setCurrentItem(currentItem + 1);
            }
            return true;
        case MotionEvent.ACTION_UP:
            // Only a release within the slop of the press is a tap.
            if (Math.abs(event.getY() - downY) < touchSlop) {
                // y 350 with 100-pixel rows is row 3, so with 5 rows the wheel turns one item
                // forward.
                int row = (int) (event.getY() / rowHeight);
                setCurrentItem(currentItem + row - visibleItems / 2);
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
