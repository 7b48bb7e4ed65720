package com.aldevio.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Edit box that, once given a clear drawable, shows it at its right end while it has focus and
 * text; tapping the drawable empties the box and tells the delete listener.
 */
public class ClearEditText extends EditText implements TextWatcher {

    /**
     * Told after the clear drawable emptied the box.
     */
    public interface OnDeleteListener {
        void onDelete(View view);
    }

    private Drawable clearDrawable;
    private OnDeleteListener deleteListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box watches its own text, so afterTextChanged keeps the clear drawable in step with
        // every edit.
        addTextChangedListener(this);
    }

    public void setClearDrawable(Drawable drawable) {
        clearDrawable = drawable;
        if (clearDrawable != null) {
            // setCompoundDrawables draws a drawable only within its bounds, so they are set here
            // to its intrinsic size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                    clearDrawable.getIntrinsicHeight());
        }
        updateClearDrawable();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    private void updateClearDrawable() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = clearDrawable != null && hasFocus() && length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are put back as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Acts only when the right drawable is the clear one, and only on the finger's release.
        if (right != null && right == clearDrawable && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area runs from the drawable's left edge to the view's right edge, so the
            // right padding counts. With width 400, padding 16 and a 48-wide drawable, x from 336
            // to 400 hits.
            int left = getWidth() - getPaddingRight() - right.getIntrinsicWidth();
            Rect bounds = new Rect(left, 0, getWidth(), getHeight());
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                // Emptying the text fires afterTextChanged, which hides the drawable again.
                setText("");
                if (deleteListener != null) {
                    deleteListener.onDelete(this);
                }
                // The base class never sees this release.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus may show the drawable and losing it always hides it.
        updateClearDrawable();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearDrawable();
    }
}
