/*
 * An image view whose height follows a preset aspect ratio when its width is exact and both preset
 * sides are positive. Portrait or square presets use half the given width. Otherwise it measures
 * as its parent class does.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PresetImageView extends UILImageView {

    private int presetWidth;
    private int presetHeight;

    public PresetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresetSize(int width, int height) {
        if (presetWidth != width || presetHeight != height) {
            presetWidth = width;
            presetHeight = height;
            // Only re-measures when the preset changes; forceLayout marks this view so the next
            // layout pass measures it again.
            forceLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored in this branch.
        if (widthMode == MeasureSpec.EXACTLY && presetWidth > 0 && presetHeight > 0) {
            if (presetWidth > presetHeight) {
                // Landscape preset: the full width is used, so a 400x200 preset at width 300
                // measures 300x150.
                setMeasuredDimension(widthSize, presetHeight * widthSize / presetWidth);
            } else {
                int width = widthSize / 2;
                // Portrait or square preset: half the width is used, so a 200x300 preset at width
                // 300 measures 150x225.
                setMeasuredDimension(width, presetHeight * width / presetWidth);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
