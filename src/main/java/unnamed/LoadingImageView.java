/*
 * ImageView for loading indicators that keeps its animations in step with drawable changes and
 * window visibility. Swapping the drawable clears any view animation, restores the current frame's
 * alpha, stops an outgoing AnimationDrawable and suppresses the layout request the swap would
 * trigger. Drawing is skipped for a BitmapDrawable whose bitmap has been recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

public class LoadingImageView extends ImageView {
    private Animation animation;
    private boolean layoutSuppressed;
    private long threadId;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        threadId = android.os.Process.myTid();
    }

    /**
     * Restores full opacity (255) on the drawable's current frame, undoing any alpha change,
     * before dropping the animation reference.
     */
    private void resetAnimation() {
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
        // Skipped while setImageDrawable has set layoutSuppressed.
        if (!layoutSuppressed) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable imageDrawable = super.getDrawable();
        // Setting the drawable that is already shown does nothing.
        if (imageDrawable != drawable) {
            resetAnimation();

            try {
                // Suppression covers only the swap itself, so the new drawable does not request a
                // relayout.
                layoutSuppressed = true;
                if (imageDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) imageDrawable).stop();
                }
                super.setImageDrawable(drawable);
                layoutSuppressed = false;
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

    /**
     * Frame animations run only while the window is visible and stop
     * otherwise.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (visibility == VISIBLE) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws unless the drawable is a BitmapDrawable with a recycled bitmap, because Android
        // throws when a recycled bitmap is drawn; a null bitmap still draws.
        if (!(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) getDrawable()).getBitmap() == null || !((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
            super.onDraw(canvas);
        }
    }
}
