package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of items made by an adapter, one of which is selected. A tap selects an item and tells
 * the listener, also when the item was already selected; the adapter's changes redraw the items.
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {

    private ListAdapter adapter;
    /**
     * One observer is kept so that setAdapter can unregister exactly the instance it registered.
     */
    private DataSetObserver observer = new ItemsObserver();
    private OnNaviItemSelectedListener listener;
    private boolean fitWidth = false;
    private Integer itemBackgroundColor;
    private Drawable selector;
    /**
     * -1 means no item is selected; it is kept as it is when the items change.
     */
    private int selected = -1;

    public NavigationBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.LTGRAY);
        // A 1x1 light gray drawable gives a one-pixel line between neighbouring items only.
        divider.setSize(1, 1);
        setDividerDrawable(divider);
        setShowDivider(true);
    }

    /**
     * True to share the width equally among the items, false to give each its own width.
     */
    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
        populate();
    }

    public void setItemBackgroundColor(int color) {
        itemBackgroundColor = Integer.valueOf(color);
        populate();
    }

    public void setShowDivider(boolean show) {
        setShowDividers(show ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    /**
     * Drawn over the selected item.
     */
    public void setSelectorDrawable(Drawable drawable) {
        selector = drawable;
        invalidate();
    }

    public void setOnItemSelectedListener(OnNaviItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter must stop sending changes before a new adapter takes over.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Old views are dropped so the new adapter is never handed another adapter's views to
        // reuse.
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * Selects an item. The listener is told when the selection changes, or always when reselect
     * is true.
     */
    public void selectItem(int index, boolean reselect) {
        // Indexes outside the items, -1 included, are ignored, so the selection cannot be cleared
        // from here.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // The change is worked out before selected is overwritten.
        boolean changed = index != selected;
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
        invalidate();
        if ((changed || reselect) && listener != null) {
            listener.onNaviItemSelected(index);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps pass reselect as true, so every tap reaches the listener, even on the selected
        // item.
        selectItem(indexOfChild(view), true);
    }

    /**
     * Makes or refreshes one view per adapter item; the current views are passed back to the
     * adapter for reuse.
     */
    final void populate() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The view already at position i is offered back to the adapter for reuse.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View item = adapter.getView(i, old, this);
            if (item != old) {
                // When the adapter returned a different view, it takes the place of the old one at
                // the same index.
                if (old != null) {
                    removeViewAt(i);
                }
                addView(item, i);
            }
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            // Params of another layout type are replaced, since weight exists only in LinearLayout
            // params.
            LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Width 0 with weight 1 gives every item the same share, for example 3 items in 300 px
            // get 100 px each.
            params.width = fitWidth ? 0 : LayoutParams.WRAP_CONTENT;
            params.weight = fitWidth ? 1 : 0;
            item.setLayoutParams(params);
            if (itemBackgroundColor != null) {
                item.setBackgroundColor(itemBackgroundColor.intValue());
            }
            item.setOnClickListener(this);
            item.setSelected(i == selected);
        }
        // Views left over from a longer list are removed from the end.
        while (getChildCount() > count) {
            removeViewAt(count);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The selector is drawn after the children, so it sits over the selected item and not
        // under it.
        if (selector != null && selected >= 0 && selected < getChildCount()) {
            View item = getChildAt(selected);
            selector.setBounds(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
            selector.draw(canvas);
        }
    }

    private class ItemsObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    }
}
