/*
 * Draws a row of indicator items from one shared drawable, one item per count, with the item at
 * the selected index in the selected state. Each setter stores its value and, when it changes
 * (always for the drawable), asks for a redraw, plus a new layout for values that affect size.
 * Redraws go through invalidateSafely, so a setter may be called off the creating thread.
 * onMeasure sizes the row from the drawable's intrinsic size, and onDraw centres the row inside
 * the padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IndicatorView extends View {

    private int count;
    private int spacing;
    private Drawable drawable;
    private int selectedIndex;
	/**
	 * Id of the thread that built the view; invalidateSafely compares against it to choose
	 * invalidate or postInvalidate.
	 */
	private long ownerThreadId;
	/**
	 * Width mode: 0 sizes items from the drawable's intrinsic width, 1 takes the offered width and
	 * divides it among the items, and any other value gives zero width. init sets it to 0.
	 */
	private int layoutMode;

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    public void setCount(int count) {
        // Negative counts are clamped to zero, and a zero count makes onDraw draw nothing.
        if (count <= 0) {
        	count = 0;
        }
        if (count != this.count) {
            this.count = count;
            requestLayout();
            invalidateSafely();
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        requestLayout();
        invalidateSafely();
    }

    public void setSpacing(int spacing) {
        if (spacing != this.spacing) {
            this.spacing = spacing;
            requestLayout();
            invalidateSafely();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex != this.selectedIndex) {
        	this.selectedIndex = selectedIndex;
            invalidateSafely();
        }
    }

    private void init() {
    	ownerThreadId = Thread.currentThread().getId();
        // -1 means no item is selected, because loop indices start at 0.
        selectedIndex = -1;
        layoutMode = 0;
    }

    private void invalidateSafely() {
    	if (Thread.currentThread().getId() == ownerThreadId) {
    		invalidate();
    	} else {
    		postInvalidate();
    	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
        	measuredWidth = widthSpecSize;
        } else {
            if (layoutMode == 0) {
            	final int itemWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
            	// Example: a 10px drawable, count 3 and spacing 4 give 3*10 + 4*2 = 38px before
            	// padding.
            	final int totalWidth = itemWidth * count + spacing * (count - 1);
				measuredWidth = totalWidth + getPaddingLeft() + getPaddingRight();
                if (widthSpecMode == MeasureSpec.AT_MOST) {
                	measuredWidth = Math.min(measuredWidth, widthSpecSize);
                }
            } else if (layoutMode == 1) {
            	// Mode 1 takes the full offered size whatever the spec mode.
            	measuredWidth = widthSpecSize;
            } else {
            	measuredWidth = 0;
            }
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
        	measuredHeight = heightSpecSize;
        } else {
            // Height is one item tall plus vertical padding, capped by the spec in AT_MOST mode.
            measuredHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
            measuredHeight += (getPaddingTop() + getPaddingBottom());
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, heightSpecSize);
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (drawable != null && count != 0) {
        	final int itemWidth;
			if (layoutMode == 0) {
				itemWidth = drawable.getIntrinsicWidth();
			} else if (layoutMode == 1) {
				// Mode 1 shares the view width, minus the gaps, evenly: width 100, spacing 5 and
				// count 3 give (100 - 10) / 3 = 30px per item.
				itemWidth = (getWidth() - spacing * (count - 1)) / count;
			} else {
				itemWidth = 0;
			}
        	final int itemHeight = drawable.getIntrinsicHeight();
        	final int totalWidth = itemWidth * count + spacing * (count - 1);
            // Half the leftover inner space goes on each side to centre the row; an inner width of
            // 60 and a row of 38 give an offset of 11.
            final int deltaWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2;
            final int deltaHeight = (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
            int left = deltaWidth + getPaddingLeft();
            int top = deltaHeight + getPaddingTop();
            final int maxRight = getRight() - getPaddingRight();
            final int maxBottom = getBottom() - getPaddingBottom();
            for (int i = 0; i < count; i++) {
                drawable.setBounds(left, top, Math.min(left + itemWidth, maxRight), Math.min(top + itemHeight, maxBottom));
                if (i == selectedIndex) {
                    // The one drawable is reused for every item, so its state is set before each
                    // draw: selected for the chosen index, cleared for the rest.
                    drawable.setState(new int[] { android.R.attr.state_selected});
                } else {
                    drawable.setState(null);
                }
                drawable.draw(canvas);
                // Steps to the next slot by one item width plus one gap.
                left += spacing + itemWidth;
            }
        }
    }
}
