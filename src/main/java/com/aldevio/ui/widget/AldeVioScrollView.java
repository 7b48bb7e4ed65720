/*
 * A ScrollView that, on every scroll change, tells a registered listener whether the view is at
 * its bottom edge. It can also be told to stop intercepting touch events, so that its children
 * keep their gestures.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.Logger;

public class AldeVioScrollView extends ScrollView {

    private ScrollListener listener;
    private boolean enableInterceptTouchEvent = true;

    public AldeVioScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAldeVioScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            // t is the new vertical offset. If the visible height plus the offset reaches the
            // content range, the bottom is in view: height 800, offset 1200 and range 2000 give
            // true. The listener is called on every change, not only when the state flips.
            if (getHeight() + t >= computeVerticalScrollRange()) { // 划到ScrollView的最底端
                listener.onScrollBottomChanged(true);
            } else {
                listener.onScrollBottomChanged(false);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This stays false when interception is off or the superclass throws, so the event passes
        // on to the children.
        boolean eat = false;
        try {
            if (enableInterceptTouchEvent) {
                eat = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return eat;
    }

    public void setEnableInterceptTouchEvent(boolean enableInterceptTouchEvent) {
        this.enableInterceptTouchEvent = enableInterceptTouchEvent;
    }

    /**
     * 扩展 ScrollView 的竖向滚动监听器接口。
     */
    public interface ScrollListener {

        /**
         * 判断 ScrollView 是否已经滚到底部。
         *
         * @param atLowestEdge atLowestEdge 参数为 true 表示滚动已经滚到底部。
         */
        void onScrollBottomChanged(final boolean atLowestEdge);
    }
}
