/*
 * Draws an icon from stacked drawables: a background over the full bounds, then either the icon
 * drawable or the resource drawable inside the padded area, then top and bottom layers over the
 * full bounds. onMeasure sizes the view from the largest intrinsic size and records bounds and
 * contentBounds, which onDraw then uses. setIconAnimated starts a 300 ms fade-in, optionally with
 * a shrinking inset, and onDraw keeps invalidating until it ends. The background is held here and
 * drawn in onDraw, not handed to View, so drawableStateChanged forwards state to it and to the
 * other layers.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Logger;

/**
 * 显示图标的view，可叠加背景和前景图层，图标可带淡入缩放动画。 <p/>
 */
public class IconView extends View{
    private Drawable backgroundDrawable;

    /**
     * -1 means the background did not come from a resource id, or has been replaced by a drawable.
     */
    private int backgroundResId = -1;

    /**
     * Id of resourceDrawable, or -1 when none is loaded; used to skip reloading the same id.
     */
    private int resourceId = -1;

    private Drawable resourceDrawable;

    /**
     * When non-null, it is drawn instead of resourceDrawable.
     */
    private Drawable iconDrawable;

    /**
     * Drawn over the full bounds after the clipped content and outside the clip; bottomDrawable is
     * drawn after it, so it paints over it.
     */
    private Drawable topDrawable;

    private Drawable bottomDrawable;

    /**
     * Padded content area with origin 0,0, set in onMeasure; onDraw translates the canvas by the
     * padding before using it.
     */
    private Rect contentBounds;

    private Rect bounds;

    // 0x10: 资源图标填满内容区域; 0x01: 动画时图标由小到大缩放
    private int gravityFlags;

    private boolean animating;

    /**
     * Wall-clock start of the fade, read by getAnimationProgress.
     */
    private long animStartTime;

    private int placeholderId = -1;

    public IconView(Context context){
        super(context);
        resourceId = -1;
        backgroundResId = -1;
        placeholderId = -1;
        contentBounds = new Rect(0, 0, 0, 0);
        bounds = new Rect(0, 0, 0, 0);
        // 17 is 0x11, so both flag bits, 0x10 and 0x01, are on by default.
        gravityFlags = 17;
    }

    public IconView(Context context, AttributeSet attrs){
        super(context, attrs);
        resourceId = -1;
        backgroundResId = -1;
        placeholderId = -1;
        contentBounds = new Rect(0, 0, 0, 0);
        bounds = new Rect(0, 0, 0, 0);
        gravityFlags = 17;
    }

    public void setFlag(int flag, boolean bool){
        if (bool){
            gravityFlags |= flag;
        }
        else{
            gravityFlags &= ~flag;
        }
    }

    /**
     * 设置图标-资源id <p/>
     * 
     * @param resourceId resourceId
     */
    public void setIconResource(Integer resourceId){
        // null clears the resource icon, whatever id was set.
        if (resourceId == null){
            this.resourceId = -1;
            resourceDrawable = null;
            requestLayout();
            invalidate();
        }
        else if (this.resourceId != resourceId){
            this.resourceId = resourceId;

            try{
                resourceDrawable = getResources().getDrawable(resourceId);
            }
            catch (Exception e){
                Logger.error("Unable to find resource: " + resourceId, e);
                resourceDrawable = null;
                this.resourceId = -1;
            }

            requestLayout();
            invalidate();
        }
    }

    /**
     * 不带动画 <p/>
     * 
     * @param icon icon
     */
    public void setIcon(Drawable icon){
        setIconAnimated(icon, false);
    }

    /**
     * 带动画的icon-drawable <p/>
     * 
     * @param icon icon
     * @param animated 是否带动画
     */
    public void setIconAnimated(Drawable icon, boolean animated){
        // Identity check: passing the current drawable again does nothing and does not restart the
        // animation.
        if (iconDrawable != icon){
            iconDrawable = icon;
            // With animated false the animating flag is left as it is, so a running fade continues
            // with the new drawable.
            if (animated){
                if (iconDrawable != null){
                    animating = true;
                    animStartTime = System.currentTimeMillis();
                }
                else{
                    animating = false;
                }
            }

            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置背景 <p/>
     * 
     * @param id id
     */
    @Override
    public void setBackgroundResource(int id){
        // backgroundResId is set after setBackgroundDrawable, because that call resets it to -1.
        // If loading fails, the old drawable stays but the id is still recorded.
        if (backgroundResId != id){
            try{
                setBackgroundDrawable(getResources().getDrawable(id));
            }
            catch (Exception exception){
                Logger.error("Unable to find resource: " + id, exception);
            }

            backgroundResId = id;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setBackgroundColor(int color){
        // A new ColorDrawable is created on each call, so it always differs from the current one
        // and always triggers relayout.
        setBackgroundDrawable(new ColorDrawable(color));
    }

    @Override
    public void setBackgroundDrawable(Drawable target){
        // super is not called; the drawable is stored here and painted in onDraw.
        if (target != backgroundDrawable){
            backgroundResId = -1;
            backgroundDrawable = target;

            requestLayout();
            invalidate();
        }
    }

    /**
     * 按各个drawable的固有尺寸测量大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Example: with AT_MOST 100, a 48 px icon and a 64 px background, the width is min(100,
        // 64) = 64. With UNSPECIFIED it is 64 whatever the spec size.
        int w = 0;
        int h = 0;
        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (wMode != View.MeasureSpec.EXACTLY) {
        	int backgroundWidth = backgroundDrawable == null ? 0 : backgroundDrawable.getIntrinsicWidth();
        	int iconWidth = iconDrawable == null ? 0 : iconDrawable.getIntrinsicWidth();
        	int resourceWidth = resourceDrawable == null ? 0 : resourceDrawable.getIntrinsicWidth();
        	int bottomWidth = bottomDrawable == null ? 0 : bottomDrawable.getIntrinsicWidth();
        	int topWidth = topDrawable == null ? 0 : topDrawable.getIntrinsicWidth();
			int requiredW = Math.max(backgroundWidth, Math.max(iconWidth, Math.max(resourceWidth, Math.max(bottomWidth, topWidth))));
            if (wMode == View.MeasureSpec.AT_MOST){
                w = Math.min(wSize, requiredW);
            }
            else{
                w = requiredW;
            }
        }
        else{
            w = wSize;
        }

        if (hMode != View.MeasureSpec.EXACTLY) {
        	int backgroundHeight = backgroundDrawable == null ? 0 : backgroundDrawable.getIntrinsicHeight();
        	int iconHeight = iconDrawable == null ? 0 : iconDrawable.getIntrinsicHeight();
        	int resourceHeight = resourceDrawable == null ? 0 : resourceDrawable.getIntrinsicHeight();
        	int bottomHeight = bottomDrawable == null ? 0 : bottomDrawable.getIntrinsicHeight();
        	int topHeight = topDrawable == null ? 0 : topDrawable.getIntrinsicHeight();
			int requiredH = Math.max(backgroundHeight, Math.max(iconHeight, Math.max(resourceHeight, Math.max(bottomHeight, topHeight))));
            if (hMode == View.MeasureSpec.AT_MOST){
                h = Math.min(hSize, requiredH);
            }
            else{
                h = requiredH;
            }
        }
        else{
            h = hSize;
        }

        bounds.set(0, 0, w, h);
        // Example: 64x64 with 8 px padding on every side gives contentBounds 0,0,48,48.
        contentBounds.set(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        setMeasuredDimension(w, h);
    }

    // 动画进度(0~1)，300毫秒后为1表示已经结束
    public float getAnimationProgress(){
        // A clock moved backwards gives a negative elapsed time, which returns 0.
        int elapsedMillis = (int)(System.currentTimeMillis() - animStartTime);
        if (elapsedMillis < 0){
            return 0f;
        }
        else if (elapsedMillis > 300){
            return 1f;
        }
        // Ease-out curve 2t - t² with t = elapsed/300. Example: 150 ms gives t = 0.5 and a
        // progress of 1 - 0.25 = 0.75. It reaches exactly 1 at 300 ms.
        float ratio = 2f * elapsedMillis / 300f - elapsedMillis * elapsedMillis / (300f * 300f);
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas){
        Rect resourceBounds = null;
        Rect contentBoundsLocal = null;
        Rect boundsLocal = null;
        float progress = 1f;
        boolean primary = (gravityFlags & 0x10) == 0x10;
        if (resourceDrawable != null){
            // The resource is centred at its intrinsic size. The halving by shift drops an odd
            // pixel, so a 25 px wide drawable gets radius 12 and is drawn 24 px wide.
            if (! primary){
                int x = contentBounds.centerX();
                int y = contentBounds.centerY();
                int xRadius = resourceDrawable.getIntrinsicWidth() >> 1;
                int yRadius = resourceDrawable.getIntrinsicHeight() >> 1;
                resourceBounds = new Rect(x - xRadius, y - yRadius, x + xRadius, y + yRadius);
            }
            else{
                resourceBounds = new Rect(contentBounds);
            }
        }

        // Once 300 ms have passed, progress is 1, the margins are 0 and alpha is 255, which
        // matches the non-animated result.
        if (animating){
            progress = getAnimationProgress();
            boolean b1 = (gravityFlags & 1) == 1;
            if (b1){
                // The inset starts at 10% of each size and shrinks to 0. Example: a 200 px wide
                // view at progress 0 gets 20 px margins, so 160 px is drawn.
                float percent = (1f - progress) * 0.1f;
                int hMarg = (int)(percent * bounds.width());
                int vMarg = (int)(percent * bounds.height());
                boundsLocal = new Rect(bounds.left + hMarg, bounds.top + vMarg, bounds.right - hMarg, bounds.bottom - vMarg);
                hMarg = (int)(percent * contentBounds.width());
                vMarg = (int)(percent * contentBounds.height());
                contentBoundsLocal = new Rect(contentBounds.left + hMarg, contentBounds.top + vMarg, contentBounds.right - hMarg, contentBounds.bottom - vMarg);
                if (resourceBounds != null){
                    hMarg = (int)(percent * resourceBounds.width());
                    vMarg = (int)(percent * resourceBounds.height());
                    resourceBounds = new Rect(resourceBounds.left + hMarg, resourceBounds.top + vMarg, resourceBounds.right - hMarg, resourceBounds.bottom - vMarg);
                }
            }
            else{
                boundsLocal = new Rect(bounds);
                contentBoundsLocal = new Rect(contentBounds);
            }
        }
        else{
            boundsLocal = new Rect(bounds);
            contentBoundsLocal = new Rect(contentBounds);
        }
        
        if (backgroundDrawable != null){
            backgroundDrawable.setBounds(boundsLocal);
            backgroundDrawable.draw(canvas);
        }

        // Clip to the padded area in scrolled view coordinates, then translate so contentBounds'
        // origin lands at the padding. The save count is restored before the top and bottom
        // layers, so those layers are not clipped.
        int canvasSaveCount = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect(getScrollX() + getPaddingLeft(), getScrollY() + getPaddingTop(), getScrollX() + getRight() - getLeft() - getPaddingRight(), getScrollY() + getBottom() - getTop() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());

        if (iconDrawable != null){
            // Alpha fades in with progress, from 0 to 255.
            iconDrawable.setAlpha((int)(255f * progress));
            iconDrawable.setBounds(contentBoundsLocal);
            iconDrawable.draw(canvas);
        }
        else if (resourceDrawable != null){
            resourceDrawable.setBounds(resourceBounds);
            resourceDrawable.draw(canvas);
        }

        canvas.restoreToCount(canvasSaveCount);

        if (topDrawable != null){
            topDrawable.setBounds(boundsLocal);
            topDrawable.draw(canvas);
        }

        if (bottomDrawable != null){
            bottomDrawable.setBounds(boundsLocal);
            bottomDrawable.draw(canvas);
        }

        // Keeps redrawing until the fade ends; when no fade is running, progress stays 1 and no
        // redraw is posted.
        if (progress != 1.0f){
            postInvalidate();
        }
    }

    @Override
    protected void drawableStateChanged(){
        // Needed because these drawables are not registered with View, so pressed and similar
        // states would not reach them otherwise.
        int[] drawableState = getDrawableState();
        if ((backgroundDrawable != null) && backgroundDrawable.isStateful()){
            backgroundDrawable.setState(drawableState);
        }
        if ((resourceDrawable != null) && resourceDrawable.isStateful()){
            resourceDrawable.setState(drawableState);
        }
        if ((iconDrawable != null) && iconDrawable.isStateful()){
            iconDrawable.setState(drawableState);
        }
        if ((bottomDrawable != null) && bottomDrawable.isStateful()) {
            bottomDrawable.setState(drawableState);
        }
        if ((topDrawable != null) && topDrawable.isStateful()) {
            topDrawable.setState(drawableState);
        }
        invalidate();
    }
}
