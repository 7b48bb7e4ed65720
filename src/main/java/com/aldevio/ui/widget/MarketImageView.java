/*
 * An image view that handles drawable swaps together with animations. Before a new drawable or
 * resource is shown, any view animation is cleared and the current drawable's alpha is restored,
 * and an outgoing frame animation is stopped. Frame animations start and stop with window
 * visibility. Drawing is skipped when the bitmap behind a BitmapDrawable has been recycled.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import unnamed.AnimationFactory;
import unnamed.Logger;

public class MarketImageView extends ImageView {

    // Id of the thread that created this view.
    private long threadId = 0;

    // Set while a new drawable is applied, so layout requests are skipped.
    private boolean suppressLayout;

    // The current animation of this image, if any.
    private Animation animation;

    public MarketImageView(Context context) {
        this(context, null);
    }

    public MarketImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threadId = android.os.Process.myTid();
    }

    protected Animation getFadeInAnimation() {
        return AnimationFactory.getFadeInAnimation();
    }

    /**
     * Reset animation for the view, the view will be drawn without translucence effect.
     */
    private void resetAnimation() {

        // Locked on the view, so the animation check and its reset happen together; alpha 255
        // makes the current drawable fully opaque again.
        synchronized (this) {
            if (animation != null) {
                clearAnimation();
                Drawable drawable = getDrawable().getCurrent();
                if (drawable != null) {
                    drawable.setAlpha(255);
                }
                animation = null;
            }
        }

    }

    @Override
    public void requestLayout() {
        if (!suppressLayout) {
            super.requestLayout();
        }
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable current = super.getDrawable();
        // Setting the same drawable again does nothing, so a running animation is not reset.
        if (current != drawable) {
            resetAnimation();

            try {
                // Layout requests raised by the base class during the swap are dropped through the
                // requestLayout override.
                suppressLayout = true;
                if ((current instanceof AnimationDrawable)) {
                    ((AnimationDrawable) current).stop();
                }
                super.setImageDrawable(drawable);
                suppressLayout = false;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        resetAnimation();
        super.setImageResource(resId);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            // Frame animations run only while the window is visible.
            if (visibility == View.VISIBLE) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing goes ahead for non-bitmap drawables and for bitmap drawables without a bitmap.
        // It is skipped only when a bitmap exists and is recycled, because drawing a recycled
        // bitmap throws.
        if (!(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) getDrawable()).getBitmap() == null
                || !(((BitmapDrawable) getDrawable()).getBitmap().isRecycled())) {
            super.onDraw(canvas);
        }
    }
}
