/*
 * A FrameLayout that, in portrait, counts as shown only when its on-screen top-left corner lies
 * inside the cached screen size and not above offsetTop, and the normal isShown check also passes.
 * Landscape uses only the normal check.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ScreenSize;

public class MarketShownLayout extends FrameLayout {
    private int offsetTop = 0;
    private int cachedScreenWidth;
    private int cachedScreenHeight;

    public MarketShownLayout(@NonNull Context context) {
        super(context);
    }

    public MarketShownLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketShownLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
    }

    @Override
    public boolean isShown() {
        //兼容横屏
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return super.isShown();
        }
        // The screen size is read from ScreenSize once, on the first portrait check, and then
        // reused.
        if (cachedScreenWidth == 0) {
            ScreenSize.refresh();
            cachedScreenWidth = ScreenSize.width;
            cachedScreenHeight = ScreenSize.height;
        }
        // If reading the screen location throws, the position stays at (0, 0).
        int[] screenPos = new int[2];
        try {
            getLocationOnScreen(screenPos);
        } catch (Throwable ignored) {
        }
        // Example: with offsetTop 100, a layout whose top is at y 80 reports not shown.
        return !(screenPos[0] < 0 || screenPos[1] < offsetTop || screenPos[1] >= cachedScreenHeight
                || screenPos[0] >= cachedScreenWidth) && super.isShown();
    }
}
