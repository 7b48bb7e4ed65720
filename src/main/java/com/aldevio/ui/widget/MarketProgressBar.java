/*
 * Draws a horizontal progress bar as layers over a background: an optional initial-progress
 * segment, the main progress segment, an optional sweeping highlight, centered text and an
 * optional icon that turns into a pressed image as the bar passes over it. The setters store a
 * target ratio clamped to 0..1, an animation start time and a duration. Each onDraw moves
 * displayProgress from animStartProgress toward that target, keeps invalidating until both the
 * progress animation and the sweep are done, and reports to the listener on every frame. onMeasure
 * has to run before drawing, because it fills progressBounds and progressEndX, and onDraw
 * positions the segments from them. Calls from other threads go through invalidateOnAnyThread,
 * which compares the current thread id with the one recorded at construction.
 */
package com.aldevio.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import unnamed.Logger;

/**
 * Customized progress bar supporting animated display progress
 *
 */
@RemoteViews.RemoteView
public class MarketProgressBar extends View {
    //region 变量
    private Context context;
    /**
     * The sweep highlight is drawn only when this is true and both animProgressDrawable and
     * progressDrawable are set. It also keeps onDraw scheduling new frames while the sweep runs.
     */
    private boolean animProgressEnabled = false;

    /**
     * Drawable: animation progress
     */
    private Drawable animProgressDrawable;
    /**
     * Drawable: progress bar
     */
    private Drawable progressDrawable;

    /**
     * Drawable: background
     */
    private Drawable progressBackgroundDrawable;

    /**
     * Drawable: icon
     */
    private Drawable iconDrawable;

    /**
     * Drawable: icon press
     */
    private Drawable iconPressDrawable;

    /**
     * Resource ID of progress background
     */
    private int progressBackgroundResId;

    /**
     * Resource ID of progress
     */
    private int progressResId;

    /**
     * Resource ID of initial progress
     */
    private int initialProgressResId;

    /**
     * Drawable for initial progress
     */
    private Drawable initialProgressDrawable;

    /**
     * Start time of the animation
     */
    private long animStartTime;

    /**
     * The max progress
     */
    private int max = 100;

    /**
     * The user specified progress
     */
    private float progress;

    /**
     * The displayed progress (derived from user specified)
     */
    private float displayProgress = 0.0f;

    /**
     * Start time of the progress animation
     */
    private long progressTime;

    /**
     * Duration of the progress animation
     */
    private int animDuration;

    /**
     * The progress before the animation
     */
    private float animStartProgress = 0.0f;

    /**
     * The progress event listener
     */
    private ProgressChangeListener progressListener;

    /**
     * The text paint
     */
    private Paint textPaint;

    /**
     * The progress text to show
     */
    private CharSequence centerText;

    /**
     * The progress text size
     */
    private int progressTextSize;

    /**
     * The progress text color list
     */
    private ColorStateList progressTextColorList;

    /**
     * The color of the progress text
     */
    private int progressTextColor;

    /**
     * The Tid of the thread that created the view
     */
    private long uiThreadId;

    /**
     * The initial progress
     */
    private float initialProgress = 0.0f;

    /**
     * The bounds of progress
     */
    private Rect progressBounds = new Rect();

    /**
     * The end x coordinate of initial progress
     */
    private int progressEndX = 0;

    /**
     * The typeface of progress text
     */
    private Typeface progressTextTypeface = Typeface.DEFAULT;

    /**
     * Whether progress text visible
     */
    private boolean progressTextVisible = true;

    /**
     * The helper to build progress text
     */
    private StringBuilder textBuilder = new StringBuilder(4);

    /**
     * Whether the initial progress enabled
     */
    private boolean initialProgressEnabled = false;

    /**
     * The min progress width
     */
    private int minProgressWidth;

    /**
     * Gravity.CENTER gives the icon a 12dp left offset and raises it 2dp. LEFT selects the fitted
     * text layout in onDraw. Any other value places the text after the icon with an extra 4dp gap.
     */
    private int drbGravity = Gravity.LEFT;
    /**
     * Zero in either size means unset: the first onDraw with an icon replaces both sizes with
     * 14dp. drawableToBitmap also uses these sizes for the cropped icon bitmaps.
     */
    private int drbIconWidth = 0;
    private int drbIconHeight = 0;
    //endregion

    //region 构造函数
    public MarketProgressBar(Context context) {
        super(context);
        // Kept so the resource setters and dpToPx can reach the resources.
        this.context = context;
        init();
    }

    public MarketProgressBar(Context context, AttributeSet attrs) {
        // The two-argument form passes defStyle 0.
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    public MarketProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    //endregion

    //region init
    private void init() {
        // The bar takes neither focus nor clicks.
        setFocusable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
        // Kernel thread id of the creating thread; invalidateOnAnyThread compares it with the
        // caller's id to choose between invalidate and postInvalidate.
        uiThreadId = Process.myTid();
        // One Paint is reused on every frame; onDraw sets its color, size, typeface, alignment and
        // shader each time before drawing.
        textPaint = new Paint();
    }
    //endregion

    //region Getter and Setter
    /**
     * Get the progress
     *
     * @return Progress ratio
     */
    public synchronized float getProgress() {
        // Returns the clamped target ratio, not the animated displayProgress.
        return progress;
    }

    /**
     * Set the resource ID for the progress background
     */
    public void setProgressBackgroundResource(int resourceId) {
        // Passing the id already held does nothing. The field starts at 0, so a first call with 0
        // also does nothing.
        if (progressBackgroundResId != resourceId) {
            progressBackgroundResId = resourceId;
            try {
                progressBackgroundDrawable = context.getResources().getDrawable(
                        resourceId);
                if (progressBackgroundDrawable != null) {
                    // The bounds are set to the current size here, because onMeasure resets them
                    // only on the next measure pass.
                    progressBackgroundDrawable
                            .setBounds(0, 0, getWidth(), getHeight());
                }
            } catch (Exception exception) {
                Logger.error("Unable to find resource: " + resourceId, exception);
                progressBackgroundDrawable = null;
                // Resets the id to -1 after a failure so that a later call with any id, including
                // the same one, tries the load again.
                progressBackgroundResId = -1;
            }
            invalidate();
        }
    }

    /**
     * Set the resource ID for the progress drawable
     */
    public void setProgressResource(int resourceId) {
        // Uses force false, so an unchanged id is not reloaded.
        applyProgressResource(resourceId, false);
    }

    /**
     * Set the resource ID for the progress drawable
     */
    public void applyProgressResource(int resourceId, boolean force) {
        // With force true the drawable is reloaded even for the same id. Bounds are not set here,
        // because onDraw assigns them on every frame.
        if (progressResId != resourceId || force) {
            progressResId = resourceId;
            try {
                progressDrawable = context.getResources().getDrawable(
                        resourceId);
            } catch (Exception exception) {
                Logger.error("Unable to find resource: " + resourceId, exception);
                progressDrawable = null;
                progressResId = -1;
            }
            invalidate();
        }
    }

    public void setAnimProgressDrawable(Drawable drawable) {
        try {
            animProgressDrawable = drawable;
        } catch (Exception e) {
        }

        invalidate();
    }

    public void setAnimProgressEnabled(boolean enable) {
        // Does not invalidate; the change shows on the next frame.
        animProgressEnabled = enable;
    }

    public void setProgressDrawable(Drawable drawable) {
        try {
            progressDrawable = drawable;
        } catch (Exception e) {
        }
        invalidate();
    }

    /**
     * The icon is drawn at drbIconWidth by drbIconHeight, whatever its intrinsic size.
     */
    public void setDrawableIcon(Drawable drawable) {
        try {
            iconDrawable = drawable;
        } catch (Exception e) {
        }
        invalidate();
    }

    /**
     * The pressed image covers the part of the icon that the progress has reached; without it the
     * plain icon is always drawn.
     */
    public void setDrawableIconPress(Drawable drawable) {
        try {
            iconPressDrawable = drawable;
        } catch (Exception e) {
        }
        invalidate();
    }

    /**
     * Set the initial progress drawable
     *
     */
    public void setInitialProgressResource(int resourceId) {
        // Works like the background setter, but a failed load is not logged; the id is reset to
        // -1.
        if (initialProgressResId != resourceId) {
            initialProgressResId = resourceId;
            try {
                initialProgressDrawable = context.getResources().getDrawable(
                        resourceId);
            } catch (Exception exception) {
                initialProgressDrawable = null;
                initialProgressResId = -1;
            }
            invalidate();
        }
    }

    /**
     * Set if the initial progress should be displayed or not
     *
     */
    public void setInitialProgressEnabled(boolean enable) {
        if (initialProgressEnabled != enable) {
            initialProgressEnabled = enable;
            // The left edge of the main segment is the right edge of the initial segment. For
            // example, left 0, width 200, min width 20 and initial 0.5 give 0 + (int)(0.5*180) +
            // 10 = 100. When disabled it is 0, so the main segment starts at x 0.
            progressEndX = !initialProgressEnabled ? 0 :
                    progressBounds.left
                            + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                            + (minProgressWidth >> 1);
            invalidateOnAnyThread();
        }
    }

    /**
     * Set minimum width for progress bar, avoid shown too narrow
     *
     */
    public void setMinProgressWidth(int w) {
        // progressEndX depends on the minimum width, so it is recomputed with the same formula.
        minProgressWidth = w;
        progressEndX = !initialProgressEnabled ? 0 :
                progressBounds.left
                        + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                        + (minProgressWidth >> 1);
        invalidateOnAnyThread();
    }

    /**
     * Disable with indeterminate progress
     *
     * @param enabled
     *            Enabled
     */
    public void setIndeterminate(boolean enabled) {

    }

    /**
     * Set the max progress, default is 100
     *
     * @param max
     *            The max progress
     */
    public void setMax(int max) {
        // Zero or negative values are ignored and the previous max is kept (100 by default).
        // Progress is stored as a ratio, so changing max does not move a value already set.
        if (max > 0) {
            this.max = max;
        }
    }

    /**
     * Set progress
     *
     * @param progress
     *            User specified progress value
     */
    public void setProgress(int progress) {
        // Divides by max and does not animate: 30 with max 100 gives 0.3.
        setProgressScaled(progress, false);
    }

    /**
     * Set progress scaled
     *
     * @param progress
     *            User specified progress value
     */
    public void setProgressScaled(int progress, boolean animated) {
        // Float division: 50 with max 200 gives 0.25, which is then clamped to 0..1 downstream.
        setProgressAnimated((float) progress / max, animated);
    }

    /**
     * Set progress: range from [0.0 -- 1.0]
     */
    public void setProgress(float progress) {
        setProgressAnimated(progress, false);
    }

    /**
     * Set initial progress
     *
     * @param progress
     *            User specified progress value
     */
    public void setInitialProgress(int progress) {
        setInitialProgress((float) progress / max);
    }

    /**
     * Set initial progress: range from [0.0 -- 1.0]
     */
    public void setInitialProgress(float progress) {
        // Negative values are ignored. Values are not clamped here, unlike the main progress.
        if (progress >= 0.0f) {
            initialProgress = progress;
            progressEndX = !initialProgressEnabled ? 0 :
                    progressBounds.left
                            + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                            + (minProgressWidth >> 1);
            // If the shown progress is behind the new initial mark, the main progress jumps to it
            // without animation. This also passes null text, which clears any center text.
            if (displayProgress < initialProgress) {
                setProgressAndText(progress, false, null);
            }
            invalidateOnAnyThread();
        }
    }

    /**
     * Set progress with animation effects
     */
    public synchronized void setProgressAnimated(float progress, boolean animated) {
        // Passes null text, so any custom center text is replaced by the percentage unless this
        // call returns early.
        setProgressAndText(progress, animated, null);
    }

    /**
     * Set progress with animation effects
     */
    public synchronized void setProgressAndText(float progress, boolean animated, CharSequence text) {
        // Clamps to 0..1; for example 1.3 becomes 1.0 and -0.2 becomes 0.0.
        if (progress < 0.0f) {
            progress = 0.0f;
        }
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        // Returns early when both the ratio and the text are unchanged, so a repeated call does
        // not restart a running animation.
        if (this.progress == progress && (text == centerText
                || (text != null && text.equals(centerText)))) {
            return;
        }

        this.progress = progress;
        centerText = text;

        // progressTime is the clock origin onDraw uses to interpolate toward the new target.
        progressTime = System.currentTimeMillis();
        if (animated) {
            // The duration depends on the target, not on the distance: a target of 0.25 gives 1500
            // ms and a target of 1.0 gives 0 ms.
            animDuration = (int) (2000.0f * (1.0f - this.progress));
        } else {
            // Without animation the shown value jumps to the target at once.
            animDuration = 0;
            displayProgress = this.progress;
        }
        // For an animated call the start is whatever onDraw last showed, so retargeting during an
        // animation continues from the current position instead of jumping back.
        animStartProgress = displayProgress;
        invalidateOnAnyThread();
    }

    /**
     * Set the progress text size
     */
    public void setProgressTextSize(int progressTextSize) {
        // Pixel size passed to Paint.setTextSize on the next frame; this does not invalidate.
        this.progressTextSize = progressTextSize;
    }

    /**
     * Set the progress text color
     */
    public void setProgressTextColor(ColorStateList progressTextColorList) {
        this.progressTextColorList = progressTextColorList;
        // Resolves the list for the current drawable state, with the previous color as fallback.
        // drawableStateChanged refreshes it when the state changes later.
        progressTextColor = this.progressTextColorList
                .getColorForState(getDrawableState(), progressTextColor);
    }

    public void setProgressTextColor(int progressTextColor) {
        // Clearing the list stops drawableStateChanged from overriding this fixed color.
        this.progressTextColorList = null;
        this.progressTextColor = progressTextColor;
    }

    /**
     * Set the progress text typeface
     */
    public void setProgressTextFont(Typeface tf) {
        progressTextTypeface = tf;
    }

    /**
     * Set visibility of progress text
     *
     * @param visible
     *            Visible or not
     */
    public void setProgressTextVisible(boolean visible) {
        // When hidden, the icon is placed from the view's horizontal center instead of from the
        // text layout.
        progressTextVisible = visible;
    }

    /**
     * Set the center text (progress to text will be ignored)
     *
     */
    public void setCenterText(CharSequence text) {
        // Does not change progress. The next setProgressAndText or setProgressAnimated call
        // replaces the text, and a null text brings back the percentage.
        centerText = text;
        invalidateOnAnyThread();
    }

    /**
     * Set progress listener
     *
     * @param listener
     *            Progress listener
     */
    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        // The listener is called from onDraw on every frame, so it runs on the UI thread.
        progressListener = listener;
    }
    //endregion

    //region Methods
    private void invalidateOnAnyThread() {
        // invalidate() runs directly on the creating thread; postInvalidate() queues the redraw
        // from any other thread.
        if (uiThreadId == Process.myTid()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Notify progress change event
     *
     * @param displayProgress
     *            The displayed progress
     * @param progress
     *            User specified progress
     */
    private void notifyProgressChanged(float displayProgress, float progress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(displayProgress, progress);
        }
    }
    //endregion

    //region 重写方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        // With an unspecified or AT_MOST width the background's intrinsic width is used, or 0
        // without a background. AT_MOST caps it: intrinsic 300 with a 250 limit gives 250.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = (progressBackgroundDrawable == null) ? 0
                    : progressBackgroundDrawable.getIntrinsicWidth();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height = 0;
        // Height follows the same rule as width, using the background's intrinsic height.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (progressBackgroundDrawable == null) ? 0
                    : progressBackgroundDrawable.getIntrinsicHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        if (progressBackgroundDrawable != null) {
            // The background fills the whole view and ignores padding.
            progressBackgroundDrawable.setBounds(0, 0, width, height);
        }

        // The padded content area; the initial segment, the main segment and the text gradient are
        // all placed inside it.
        progressBounds.set(getPaddingLeft(), getPaddingTop(), width
                - getPaddingRight(), height - getPaddingBottom());
        // Recomputed because the content width may have changed since the setters last computed
        // it.
        progressEndX = !initialProgressEnabled ? 0 :
                progressBounds.left
                        + (int) (initialProgress * (progressBounds.width() - minProgressWidth))
                        + (minProgressWidth >> 1);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setPressed(boolean pressed) {
        // A press request is ignored while the parent is pressed, so a press passed down from the
        // parent does not mark this bar pressed; unpressing always passes through.
        if (!pressed || !(getParent() instanceof View)
                || !((View) getParent()).isPressed()) {
            super.setPressed(pressed);
        }
    }

    /**
     * onDraw allocates a gradient and cropped icon bitmaps while drawing, so the allocation lint
     * check is suppressed.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        //region 变量
        long time;
        // Sweep fraction: 0..1 over a one-second cycle, or -1 at full progress, which hides the
        // sweep.
        float mAnimFraction;
        // Progress interpolation fraction, from 0 at progressTime to 1 once animDuration has
        // passed.
        float mFraction;
        //endregion

        //region 初始化mAnimFraction;
        if (animStartTime == 0) {
            // The first frame of each sweep cycle starts the clock and draws a zero-width sweep.
            animStartTime = System.currentTimeMillis();
            mAnimFraction = 0;
        } else if (progress == 1.0f) {
            mAnimFraction = -1;
        } else {
            time = System.currentTimeMillis() - animStartTime;
            // A negative elapsed time, from the wall clock moving back, is treated as the start of
            // the cycle.
            if (time < 0) {
                mAnimFraction = 0;
            } else if (time > 1000) {
                // ms
                animStartTime = 0;
                // Past one second this frame draws the full sweep, and animStartTime is reset so
                // the next frame starts a new cycle. For example, 400 ms elapsed gives 0.4.
                mAnimFraction = 1.0f;
            } else {
                mAnimFraction = time / 1000.0f;
            }
        }
        //endregion

        //region 计算mFraction
        // The fraction of animation (1.0 ~ 0.0)
        if (progress == 0.0f || progress == 1.0f) {
            // At 0 or 1 the shown value snaps to the target without interpolating.
            mFraction = 1.0f;
        } else {
            time = System.currentTimeMillis() - progressTime;
            if (time < 0) {
                mFraction = 0.0f;
            } else if (time > animDuration) {
                // ms
                mFraction = 1.0f;
            } else {
                // For example, animDuration 1500 and 600 ms elapsed give 0.4, so the shown value
                // is start + (target - start) * 0.4.
                mFraction = (float) time / animDuration;
            }
        }
        //endregion
        // Update display progress
        displayProgress = animStartProgress + (progress - animStartProgress)
                * mFraction;

        // Draw the background image
        if (progressBackgroundDrawable != null) {
            // The background is drawn first so every later layer paints over it.
            progressBackgroundDrawable.draw(canvas);
        }

        // Draw the initial progress
        if (initialProgressDrawable != null && initialProgress > 0) {
            // The initial segment runs from the left padding to progressEndX and is drawn only for
            // a positive initial ratio.
            initialProgressDrawable.setBounds(progressBounds.left,
                    progressBounds.top, progressEndX, progressBounds.bottom);
            initialProgressDrawable.draw(canvas);
        }

        if (progressDrawable != null) {
            // Draw the progress bar
            if (displayProgress == 0.0f) {
                // Empty bounds make the following draw call paint nothing.
                progressDrawable.setBounds(0, 0, 0, 0);
            } else {
                // draw progress
                int beginX = progressEndX;
                // Right edge: left + (width - min) * shown + min. For example, 0 + 180*0.5 + 20 =
                // 110, so even a tiny progress is at least the minimum width. The segment starts
                // at progressEndX, so it stays empty while the initial mark is ahead of it.
                int endX = (int) (progressBounds.left + (progressBounds.width() - minProgressWidth)
                        * displayProgress) + minProgressWidth;
                if (beginX < endX) {
                    progressDrawable.setBounds(beginX, progressBounds.top,
                            endX, progressBounds.bottom);
                } else {
                    progressDrawable.setBounds(0, 0, 0, 0);
                }
            }
            progressDrawable.draw(canvas);
        }

        // Example: main bounds 110 px wide with a sweep fraction of 0.5 give a highlight from x 0
        // to 55, drawn from top 0 to the content bottom.
        if (animProgressEnabled && animProgressDrawable != null && progressDrawable != null) {
            // animation progress
            if (mAnimFraction != -1) {
                // The sweep width comes from progressDrawable's bounds, so the sweep is only drawn
                // when progressDrawable is set.
                animProgressDrawable.setBounds(0, 0, (int) (progressDrawable.getBounds().width() * mAnimFraction), progressBounds.bottom);
                animProgressDrawable.draw(canvas);
            }
        }

        // Half the view width; the text is centered here unless an icon moves it.
        int halfWidth = getWidth() >> 1;
        // Horizontal center of the progress text
        float iconLeft = halfWidth;
        // Left edge of the icon
        int iconPadding;
        // From here iconPadding is the icon's left x: 12dp for CENTER and 4dp otherwise.
        if (drbGravity == Gravity.CENTER) {
            iconPadding = dpToPx(12);
        } else {
            iconPadding = dpToPx(4);
        }

        if (progressTextVisible) {
            // Draw progress text
            textBuilder.delete(0, textBuilder.length());
            if (centerText == null) {
                // The percentage is truncated, so 0.456 becomes "45%".
                textBuilder.append((int) (displayProgress * 100));
                textBuilder.append('%');
            } else {
                textBuilder.append(centerText);
            }
            String text = textBuilder.toString();
            textPaint.setAntiAlias(true);
            textPaint.setColor(progressTextColor);
            textPaint.setTextSize(progressTextSize);
            textPaint.setTypeface(progressTextTypeface);
            textPaint.setTextAlign(Align.CENTER);

            // Compute the text's height
            FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The text height runs from the font's top to its bottom and is used below for
            // vertical centering.
            int textHeight = (int) Math
                    .abs(fontMetrics.bottom - fontMetrics.top);

            // Clears the previous frame's gradient so the text uses the plain color unless a new
            // gradient is set below.
            textPaint.setShader(null);
            // The width is the sum of each character's width rounded up, and it positions the text
            // and its gradient.
            int textWidth = measureTextWidth(textPaint, text);

            if (iconDrawable != null) {
                if (drbIconWidth == 0 || drbIconHeight == 0) {
                    // The default icon size is 14dp square, written back to the fields so later
                    // frames and drawableToBitmap use it.
                    drbIconWidth = drbIconHeight = dpToPx(14);
                }
                if (drbGravity == Gravity.LEFT) {
                    // With LEFT, when icon, padding and text fit in the view, the text centers in
                    // the space to the right of the icon. For example, width 300, padding 8, icon
                    // 28 and text 60 give (300-8-28)/2 + 28 = 160. Otherwise the text starts just
                    // past the icon.
                    if (drbIconWidth + iconPadding + textWidth > getWidth()) {
                        iconLeft = iconPadding
                                + textWidth / 2
                                + drbIconWidth;
                    } else {
                        iconLeft = (getWidth() - iconPadding - drbIconWidth) / 2
                                + drbIconWidth;
                    }
                } else {
                    // Other gravities put the text center after the icon plus a 4dp gap: padding +
                    // 4dp + textWidth/2 + icon width.
                    iconLeft = iconPadding
                            + dpToPx(4)
                            + textWidth / 2
                            + drbIconWidth;
                }
            } else {
                // With no icon, iconPadding is set to halfWidth, which the icon code below does
                // not use.
                iconPadding = halfWidth;
            }

            // 设置progress进度文字颜色
            if (progressDrawable != null) {
                // Same right-edge formula as the main segment, kept as a float for the gradient.
                float endX = progressBounds.left + (progressBounds.width() - minProgressWidth) * displayProgress + minProgressWidth;
                //构建线性渐变进行着色处理
                float startX = iconLeft - textWidth / 2
                        + fontMetrics.leading;
                float endX2Color = iconLeft + textWidth / 2
                        + fontMetrics.leading;

                // Tints the text only once the progress reaches its left edge. The factor is the
                // covered share of the text: endX 130, startX 100 and width 60 give 0.5. Both
                // gradient stops at 0.5 make a hard edge, white on the covered part and the text
                // color after it.
                if (endX >= startX) {
                    float factor = (endX - startX) / textWidth;
                    if (factor > 1) {
                        factor = 1;
                    }
                    Shader shader = new LinearGradient(startX, 0, endX2Color, 0,
                            new int[]{Color.WHITE, progressTextColor},
                            new float[]{factor, factor}, Shader.TileMode.CLAMP);
                    textPaint.setShader(shader);
                }
            }

            // Draw the text
            canvas.drawText(text, iconLeft, (getHeight() - getPaddingTop()
                            - getPaddingBottom() >> 1) + textHeight / 3,
                    textPaint);
        } else {
            // With the text hidden the icon starts at the view's horizontal center.
            iconPadding = halfWidth;
        }

        if (iconDrawable != null) {
            // The icon is centered vertically; CENTER gravity raises it 2dp.
            int iconTop = (getHeight() - drbIconHeight) / 2;
            if (drbGravity == Gravity.CENTER) {
                iconTop = (getHeight() - drbIconHeight) / 2 - dpToPx(2);
            }
            // The icon is split only when both a pressed image and a progress drawable exist;
            // otherwise the plain icon is drawn.
            if (iconPressDrawable != null && progressDrawable != null) {
                int endX = (int) (progressBounds.left + (progressBounds.width() - minProgressWidth)
                        * displayProgress) + minProgressWidth;

                // The progress has not reached the icon yet, so the plain icon is drawn.
                if (endX < iconPadding) {
                    iconDrawable.setBounds(iconPadding, iconTop, iconPadding + drbIconWidth, iconTop + drbIconHeight);
                    iconDrawable.draw(canvas);
                } else if (endX >= iconPadding && endX <= iconPadding + drbIconWidth) {
                    //画切分图
                    int iconRight;
                    // iconRight is the covered width. The else-if already bounds endX, so it never
                    // exceeds the icon width. For example, padding 24, icon 28 and endX 34 give
                    // 10: the pressed image fills 24..34 and the plain icon fills 34..52.
                    if (endX - iconPadding > drbIconWidth) {
                        iconRight = drbIconWidth;
                    } else {
                        iconRight = endX - iconPadding;
                    }
                    if (drbIconWidth > iconRight) {
                        // The uncovered right part is cut from the plain icon.
                        Drawable drawable = cropDrawable(iconDrawable, iconRight, 0, drbIconWidth - iconRight);
                        drawable.setBounds(iconPadding + iconRight, iconTop, iconPadding + drbIconWidth, iconTop + drbIconHeight);
                        drawable.draw(canvas);
                    }
                    if (iconRight > 0) {
                        // The covered left part is cut from the pressed image.
                        Drawable drawable = cropDrawable(iconPressDrawable, 0, 0, iconRight);
                        drawable.setBounds(iconPadding, iconTop, iconPadding + iconRight, iconTop + drbIconHeight);
                        drawable.draw(canvas);
                    }
                } else {
                    // The progress has passed the icon's right edge, so the whole pressed image is
                    // drawn.
                    iconPressDrawable.setBounds(iconPadding, iconTop, iconPadding + drbIconWidth, iconTop + drbIconHeight);
                    iconPressDrawable.draw(canvas);
                }
            } else {
                iconDrawable.setBounds(iconPadding, iconTop, iconPadding + drbIconWidth, iconTop + drbIconHeight);
                iconDrawable.draw(canvas);
            }
        }

        // Schedule the next frame
        if (mFraction != 1.0f || (mAnimFraction != -1) && animProgressEnabled && animProgressDrawable != null) {
            // Keeps redrawing while the progress is still interpolating, or while the sweep is
            // active and enabled. Because the sweep restarts every second, frames continue until
            // progress reaches 1.
            invalidate();
        }
        // Runs on every frame, including the last one, so the listener can see the same values
        // more than once.
        notifyProgressChanged(displayProgress, progress);
    }

    /*
     * 采用getTextWidths(String str, float[] widths)取得每个字符的宽度,
     * 向上取整后累加得到文字总宽度
     */
    public static int measureTextWidth(Paint p, String text) {
        int len = 0;
        // Null or empty text gives 0. For example, widths 7.2, 7.2 and 9.5 give 8 + 8 + 10 = 26.
        if (text != null && text.length() > 0) {
            int mLen = text.length();
            float[] widths = new float[mLen];
            p.getTextWidths(text, widths);
            for (int j = 0; j < mLen; j++) {
                len += (int) Math.ceil(widths[j]);
            }
        }
        return len;
    }

    /**
     * 切图
     *
     * @param x        切图的X起始坐标
     * @param y        切图的y起始坐标
     * @param w        切图的宽
     */
    private Drawable cropDrawable(Drawable drawable, int x, int y, int w) {
        // The drawable is rasterized at the icon size, then columns x to x+w are kept at the full
        // bitmap height, so y must be 0 to stay inside the bitmap. Each call makes new bitmaps.
        Bitmap bitmap = drawableToBitmap(drawable);
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, x, y, w, bitmap.getHeight());
        return new BitmapDrawable(mBitmap);

    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // 取图标的长宽
        int w = drbIconWidth;
        int h = drbIconHeight;

        // 取 drawable 的颜色格式
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;

        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);

        // 把 drawable 内容画到画布中
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Called when the enabled state changes
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pushes the view's state to the background, progress and both icon drawables when they
        // are stateful, and re-resolves the text color from its list.
        int[] drawableState = getDrawableState();

        // Call the progress background drawable's state-setter
        if ((progressBackgroundDrawable != null)
                && progressBackgroundDrawable.isStateful()) {
            progressBackgroundDrawable.setState(drawableState);
        }

        // Call the progress drawable's state-setter
        if ((progressDrawable != null) && progressDrawable.isStateful()) {
            progressDrawable.setState(drawableState);
        }

        // Update the text color
        if (progressTextColorList != null) {
            progressTextColor = progressTextColorList.getColorForState(
                    drawableState, progressTextColor);
        }

        if ((iconDrawable != null) && iconDrawable.isStateful()) {
            iconDrawable.setState(drawableState);
        }

        if ((iconPressDrawable != null) && iconPressDrawable.isStateful()) {
            iconPressDrawable.setState(drawableState);
        }

        invalidate();
    }

    public int getmDrbGravity() {
        return drbGravity;
    }

    public void setmDrbGravity(int mDrbGravity) {
        // Does not invalidate; the new gravity applies on the next frame.
        this.drbGravity = mDrbGravity;
    }

    public int getmDrbIconWidth() {
        return drbIconWidth;
    }

    public void setmDrbIconWidth(int mDrbIconWidth) {
        // Setting 0 restores the 14dp default on the next frame that draws an icon.
        this.drbIconWidth = mDrbIconWidth;
    }

    public int getmDrbIconHeight() {
        return drbIconHeight;
    }

    public void setmDrbIconHeight(int mDrbIconHeight) {
        this.drbIconHeight = mDrbIconHeight;
    }

    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 14dp at density 2.625 is 36.75 + 0.5, which gives 37.
        return (int) (dp * scale + 0.5f);
    }
    //endregion

    //region 自定义interface & class
    /**
     * Progress change listener
     */
    public interface ProgressChangeListener {

        /**
         * Progress changed event
         *
         * @param displayProgress
         *            The displayed progress
         * @param progress
         *            User specified progress value
         */
        void onProgressChanged(float displayProgress, float progress);
    }
    //endregion
}
