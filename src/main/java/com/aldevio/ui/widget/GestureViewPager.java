/*
 * Lets the pager intercept touches only while the current page's image is at its original size;
 * otherwise every event except ACTION_DOWN is left to the image for panning and zooming.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.aldevio.gestureview.GestureImageView;

/**
 * 显示可缩放图片的ViewPager. <p/>
 * 策略: 当前图片没有处于原始尺寸时, 除 ACTION_DOWN 外不拦截touch事件, 交给图片自己处理移动和缩放. <p/>
 * 可以拦截事件的前提: 当前图片处于原始尺寸.
 */
public class GestureViewPager extends MarketViewPager{
    public GestureViewPager(Context context, AttributeSet set){
        super(context, set);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // Pages are looked up by a tag equal to their position; if none is found, normal
        // interception applies.
        GestureImageView v = (GestureImageView)findViewWithTag(getCurrentItem());
        if (ev.getAction() != MotionEvent.ACTION_DOWN && v != null && ! v.getImageState().isOriginalSize()){
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
