package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the views of a FlowAdapter out in the adapter's rows, each row left to right. A view that
 * does not fit its row moves to the row the adapter names for a full row, or is left out.
 */
public class HotWordLayout extends ViewGroup {
    private FlowAdapter adapter;
    private final List<View> views = new ArrayList<View>();
    private final List<Integer> rows = new ArrayList<Integer>();
    /**
     * This holds the row chosen for each view in the last measure pass, or -1 for a view left out.
     * onLayout reads it, so layout depends on a measure having run first.
     */
    private int[] placedRows = new int[0];
    private int horizontalSpacing;
    private int verticalSpacing;
    private int alignment;
    private boolean fillHeight;

    public HotWordLayout(Context context) {
        super(context);
    }

    /**
     * For example, 8 dp at density 2.0 gives 16 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Padding around the rows, in dp.
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        setPadding(dp(left), dp(top), dp(right), dp(bottom));
    }

    /**
     * Space between the views of a row and between rows, in dp.
     */
    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = dp(horizontal);
        verticalSpacing = dp(vertical);
        requestLayout();
    }

    /**
     * Where the views of a row sit: 0 left, 1 centred, 2 right. With fillHeight the rows are spread
     * over the whole height.
     */
    public void setAlignment(int alignment, boolean fillHeight) {
        this.alignment = alignment;
        this.fillHeight = fillHeight;
        requestLayout();
    }

    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    /**
     * Asks the adapter for its views again.
     */
    public void refresh() {
        // The previous views are offered back to the adapter by position, for reuse.
        List<View> old = new ArrayList<View>(views);
        views.clear();
        rows.clear();
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount(adapter.getRowCount());
            int row = 0;
            for (int i = 0; i < count; i++) {
                View view = adapter.getView(row, i, i < old.size() ? old.get(i) : null);
                // A view the adapter returns as null is skipped: it takes no row, and the row does
                // not advance.
                if (view == null) {
                    continue;
                }
                views.add(view);
                rows.add(Integer.valueOf(row));
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // The next view's row comes from the adapter with false. The measure pass asks
                // again with true when a row is full.
                row = adapter.getNextIndex(row, false);
            }
        }
        requestLayout();
        invalidate();
    }

    private int getRowTotal() {
        // With an adapter set there is always at least one row, so the row arrays are never empty.
        return adapter == null ? 0 : Math.max(1, adapter.getRowCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int rowTotal = getRowTotal();
        int[] rowWidths = new int[rowTotal];
        int[] rowHeights = new int[rowTotal];
        placedRows = new int[views.size()];
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Children are measured at most as wide as the inside width, with no height limit.
            measureChild(view, MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A row index past the end is clamped to the last row.
            int row = Math.min(rows.get(i).intValue(), rowTotal - 1);
            if (!fits(rowWidths[row], view, available)) {
                // A full row sends the view to the adapter's overflow row, clamped to range; a
                // negative answer becomes row 0.
                row = Math.min(Math.max(0, adapter.getNextIndex(row, true)), rowTotal - 1);
            }
            if (!fits(rowWidths[row], view, available)) {
                // A view that fits in neither row is left out of layout.
                placedRows[i] = -1;
                continue;
            }
            placedRows[i] = row;
            // Spacing only goes between views: widths 40 and 60 with 8 px spacing make a row 108
            // wide.
            rowWidths[row] += (rowWidths[row] > 0 ? horizontalSpacing : 0) + view.getMeasuredWidth();
            rowHeights[row] = Math.max(rowHeights[row], view.getMeasuredHeight());
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int r = 0; r < rowTotal; r++) {
            // Empty rows still add their spacing. The extra gaps from fillHeight are not counted
            // in the measured height.
            height += rowHeights[r] + (r > 0 ? verticalSpacing : 0);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private boolean fits(int rowWidth, View view, int available) {
        return (rowWidth > 0 ? rowWidth + horizontalSpacing : 0) + view.getMeasuredWidth() <= available;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rowTotal = getRowTotal();
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int[] rowWidths = new int[rowTotal];
        int[] rowHeights = new int[rowTotal];
        // Row widths and heights are rebuilt from the measured sizes and placedRows, without
        // measuring again.
        for (int i = 0; i < views.size() && i < placedRows.length; i++) {
            int row = placedRows[i];
            if (row < 0) {
                continue;
            }
            View view = views.get(i);
            rowWidths[row] += (rowWidths[row] > 0 ? horizontalSpacing : 0) + view.getMeasuredWidth();
            rowHeights[row] = Math.max(rowHeights[row], view.getMeasuredHeight());
        }
        int contentHeight = 0;
        for (int row = 0; row < rowTotal; row++) {
            contentHeight += rowHeights[row];
        }
        int gap = verticalSpacing;
        int top = getPaddingTop();
        if (fillHeight) {
            // The free height is shared equally above, between and below the rows.
            gap = Math.max(verticalSpacing, (b - t - getPaddingTop() - getPaddingBottom() - contentHeight) / (rowTotal + 1));
            top += gap;
        }
        int[] rowTops = new int[rowTotal];
        int[] rowLefts = new int[rowTotal];
        for (int row = 0; row < rowTotal; row++) {
            rowTops[row] = top;
            top += rowHeights[row] + gap;
            int free = available - rowWidths[row];
            // free is the unused width of the row. Centred rows start at free / 2, right-aligned
            // rows at free.
            rowLefts[row] = getPaddingLeft() + (alignment == 1 ? free / 2 : alignment == 2 ? free : 0);
        }
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            int row = i < placedRows.length ? placedRows[i] : -1;
            if (row < 0) {
                // A view left out gets zero size, so it does not show at an old position.
                view.layout(0, 0, 0, 0);
                continue;
            }
            // Each view is centred vertically in its row.
            int childTop = rowTops[row] + (rowHeights[row] - view.getMeasuredHeight()) / 2;
            view.layout(rowLefts[row], childTop, rowLefts[row] + view.getMeasuredWidth(),
                    childTop + view.getMeasuredHeight());
            rowLefts[row] += view.getMeasuredWidth() + horizontalSpacing;
        }
    }
}
