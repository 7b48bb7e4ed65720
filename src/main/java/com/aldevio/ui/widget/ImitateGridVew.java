package com.aldevio.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldevio.R;

/**
 * A grid made of rows of a LinearLayout, so it shows all its cells inside a scroll view. The cells
 * come from an adapter and are laid out again when its data changes; once shown, a footer cell
 * follows the last one and reports its clicks.
 */
public class ImitateGridVew extends LinearLayout {
    private int columns = 1;
    private ListAdapter adapter;
    private View footerView;
    private OnFooterClickListener footerClickListener;
    /**
     * Any change or invalidation of the data rebuilds the whole grid.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCells();
        }

        @Override
        public void onInvalidated() {
            layoutCells();
        }
    };

    public interface OnFooterClickListener {
        void footerViewOnClick(View view);
    }

    public ImitateGridVew(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ImitateGridVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemColumns(int columns) {
        // At least one column, which also keeps i % columns from dividing by zero.
        this.columns = Math.max(1, columns);
        layoutCells();
    }

    public void setImitateGridViewClickListener(OnFooterClickListener listener) {
        footerClickListener = listener;
    }

    public void showFooterView() {
        // The footer is built once; later calls only lay the cells out again.
        if (footerView == null) {
            TextView footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setText(R.string.medals_apply_medal);
            footer.setTextColor(getResources().getColor(R.color.color_C4));
            footer.setBackgroundResource(R.drawable.medals_footer_bg);
            // 96 dp in pixels; at density 2 this is 192 px.
            footer.setMinHeight((int) (96 * getResources().getDisplayMetrics().density));
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerClickListener != null) {
                        footerClickListener.footerViewOnClick(v);
                    }
                }
            });
            footerView = footer;
        }
        layoutCells();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutCells();
    }

    /**
     * Rows of equal-width cells; the last row is padded with empty space.
     */
    private void layoutCells() {
        // Rows are emptied before they go, so the footer loses its old parent. Adding a view that
        // still has a parent would throw IllegalStateException.
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).removeAllViews();
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int cells = count + (footerView == null ? 0 : 1);
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Cells are asked for with no view to reuse, so each layout makes new ones. The footer
            // is always the last cell.
            View cell = i < count ? adapter.getView(i, null, this) : footerView;
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        if (row != null && cells % columns != 0) {
            // The filler's weight equals the missing cells, so the last row's cells keep the same
            // width. With 7 cells in 3 columns, the last row holds one cell and a filler of weight
            // 2.
            row.addView(new View(getContext()), new LayoutParams(0, 0, columns - cells % columns));
        }
    }
}
