/*
 * A LinearLayout that, after the normal measure pass, measures the tail child again so that it
 * gets only the room the other children leave along the orientation. The children before and after
 * the tail are measured again, each capped at this layout's measured size. Their sizes and margins
 * are summed, and what remains is offered to the tail as an AT_MOST bound. The layout's own
 * measured size is not changed here.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.StyleableAttrs;

/**
 * <p>拥有多个 View 控件，其中尾视图只使用其余控件剩下的空间。
 * tailIndex 尾视图索引。
 */
public class TailLinearLayout extends LinearLayout {

    /**
     * 尾视图索引。
     */
    private int tailIndex = 0;

    public TailLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TAIL_LINEAR_LAYOUT);
        // The index is read from the first styleable attribute and defaults to 0, the first child.
        tailIndex = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This returns early with a single child, or when the tail is the last child or beyond it.
        // In those cases the superclass measurement stands as it is.
        if (getChildCount() <= 1 || tailIndex >= getChildCount() - 1) {
            return;
        }
        int preWidth = 0;
        int preHeight = 0;
        int postWidth = 0;
        int postHeight = 0;
        int preMarginWidth = 0;
        int preMarginHeight = 0;
        int postMarginWidth = 0;
        int postMarginHeight = 0;
        // Width and height sums are both kept, so the same loops serve either orientation.
        for (int i = 0; i < tailIndex; i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Each sibling's size from super.onMeasure is replaced by a measure capped at this
            // layout's measured width and height.
            child.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(),MeasureSpec.AT_MOST)
            );
            preMarginWidth += layoutParams.leftMargin + layoutParams.rightMargin;
            preMarginHeight += layoutParams.topMargin + layoutParams.bottomMargin;
            preWidth += child.getMeasuredWidth();
            preHeight += child.getMeasuredHeight();
        }
        for (int i = tailIndex + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            child.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(),MeasureSpec.AT_MOST)
            );
            postMarginWidth += layoutParams.leftMargin + layoutParams.rightMargin;
            postMarginHeight += layoutParams.topMargin + layoutParams.bottomMargin;
            postWidth += child.getMeasuredWidth();
            postHeight += child.getMeasuredHeight();
        }

        View child = getChildAt(tailIndex);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            // Worked example: measured width 500, padding 10 and 10, siblings 120 and 80 wide with
            // 4 and 4 margins each, and tail margins 2 and 2. That gives 500-20-200-16-4 = 260 at
            // most for the tail.
            child.measure(
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - preWidth - postWidth - preMarginWidth - postMarginWidth - layoutParams.rightMargin
                                    - layoutParams.leftMargin, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST)
            );
        } else {
            // In the vertical case the same subtraction runs along the height. The tail's width
            // bound stays the full measured width.
            child.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - preHeight - postHeight - preMarginHeight - postMarginHeight
                                    - layoutParams.bottomMargin - layoutParams.topMargin, MeasureSpec.AT_MOST)
            );
        }
    }
}
