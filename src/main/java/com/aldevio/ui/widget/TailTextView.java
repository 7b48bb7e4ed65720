/*
 * A TextView that draws a label at its right edge beside the first line: a background drawable
 * with short text centred on it. Taps on the label go to the click listener. During layout, the
 * label text is laid out and the drawable is sized. With a line limit, the text is cut back with
 * an ellipsis so the last allowed line leaves room for the label. Drawing records where the label
 * sits, and touch dispatch uses that to hit-test raw screen coordinates. An empty label text turns
 * off layout, drawing and hit-testing of the label.
 */
package com.aldevio.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;

import unnamed.StyleableAttrs;
import unnamed.StringUtils;

/**
 * 扩展 TextView，支持在文字后面显示尾部标签。
 */
public class TailTextView extends TextView {

    private StaticLayout tailLayout;
    private int tailPaddingTop;
    private int tailPaddingBottom;
    private int tailPaddingLeft;
    private int tailPaddingRight;
    /**
     * Only setLines sets this. Zero means onLayout never truncates.
     */
    private int lineLimit;

    /**
     * 尾部标签要显示的文字。
     */
    private CharSequence tailText;
    private int tailColor;
    private int tailTextSize;

    /**
     * 尾部标签的背景图。
     */
    private Drawable tailDrawable;
    private TextPaint tailPaint;
    /**
     * Holds the caller's text. getText returns it even after onLayout shows a truncated copy.
     */
    private CharSequence text;
    private View.OnClickListener clickListener;
    private Rect tailPadding;
    /**
     * The label's top-left offset inside this view. onDraw writes it and dispatchTouchEvent reads
     * it; it is 0 until the first draw.
     */
    private int tailX;
    private int tailY;

    public TailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TAIL_TEXT_VIEW);
        tailText = a.getString(0);
        tailDrawable = a.getDrawable(3);
        if (tailDrawable == null) {
            // If the attribute is absent, a bundled label background is used instead.
            tailDrawable = getResources().getDrawable(R.drawable.bn_label_normal);
        }
        tailColor = a.getColor(1, getTextColors().getDefaultColor());
        tailTextSize = a.getDimensionPixelSize(2, context.getResources().getDimensionPixelSize(R.dimen
                .text_size_15_pt));
        tailPaint = new TextPaint();
        a.recycle();
        tailPadding = new Rect();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // onLayout calls super.setText directly, which bypasses this override, so this field keeps
        // the untruncated text.
        this.text = text;
        super.setText(text, type);
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (StringUtils.isEmpty(tailText)) {
            return; // 为空不显示标签
        }

        // The view's paint is copied first so the label shares its typeface and flags. Only the
        // colour and size are then overridden.
        tailPaint.set(getPaint());
        tailPaint.setColor(tailColor);
        tailPaint.setTextSize(tailTextSize);
        float textLength = Layout.getDesiredWidth(tailText, tailPaint);
        // Worked example: 40px of text at density 2 gives 40 + 4 + 40 = 84px, which is wide enough
        // to keep the label on one line.
        float layoutWidth = textLength + (dipToPx(2) + textLength);
        tailLayout = new StaticLayout(tailText, tailPaint, (int) layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (tailDrawable != null) {
            tailDrawable.getPadding(tailPadding);
            setTailPadding(tailPadding);
            // The height is the larger of the drawable's intrinsic height and the text height,
            // plus the drawable's top and bottom padding. The width is fixed at 65dp whatever the
            // text length.
            int labelHeight = Math.max(tailDrawable.getIntrinsicHeight(), tailLayout.getHeight()) + (tailPaddingTop +
                    tailPaddingBottom); // 标签的高度
            tailDrawable.setBounds(0, 0, dipToPx(65), labelHeight);
        }

        // This runs only when a limit is set and the text fills at least that many lines. It
        // measures the last allowed line.
        if (lineLimit > 0 && getLineCount() >= lineLimit) { // 最后一行的文字长度
            float lastLineWidth = Layout.getDesiredWidth(super.getText().subSequence(getLayout().getLineStart
                    (lineLimit - 1), getLayout().getLineEnd(lineLimit - 1)), getPaint());
            // This is the width left for text once the label sits at the right edge.
            int tailWidth = getMeasuredWidth() - tailDrawable.getBounds().width();
            // The text is cut when the last allowed line would run under the label, or when the
            // text has more lines than the limit.
            if (lastLineWidth >= tailWidth || getLineCount() > lineLimit) { // 重新截取文字
                float eclipseWidth = Layout.getDesiredWidth("...", getPaint());
                tailWidth -= eclipseWidth;
                int start = getLayout().getLineStart(lineLimit - 1);
                int end = getLayout().getLineEnd(lineLimit - 1) - 1;
                // End steps back one character at a time until the last line also leaves room for
                // the ellipsis. With 300px left and a 20px ellipsis, characters are dropped until
                // the line is under 280px.
                while (end > start && Layout.getDesiredWidth(super.getText().subSequence(start, end), getPaint()) >=
                        tailWidth) {
                    end--;
                }
                // Everything before end is kept and the ellipsis is appended. Calling the
                // superclass leaves the stored text field untouched.
                super.setText(super.getText().subSequence(0, end) + "..." , BufferType.NORMAL);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (StringUtils.isEmpty(tailText)) {
            return; // 为空不显示标签
        }

        canvas.save();
        // The label is centred on a line-height band that starts at the first line's bottom. Line
        // bottom 40, line height 30 and label height 36 give y = 40 + 15 - 18 = 37.
        int top = getLayout().getLineBottom(0);
        int x = getMeasuredWidth() - tailDrawable.getBounds().width();
        int y = top + (getLineHeight() / 2) - (tailDrawable.getBounds().height() / 2);
        // dispatchTouchEvent hit-tests against this last drawn position.
        tailX = x;
        tailY = y;
        canvas.translate(x, y);
        tailDrawable.draw(canvas);
        canvas.save();

        float textLength = Layout.getDesiredWidth(tailText, tailPaint);
        float diff = (tailDrawable.getBounds().width() - textLength) / 2;
        // This centres the label text inside the drawable, relative to the drawable's translated
        // origin.
        canvas.translate(diff, (tailDrawable.getBounds().height() - tailLayout.getHeight()) / 2);
        tailLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 将 dip 转换成像素(px)。
     *
     * @param dip dip 值
     * @return 像素值
     */
    public int dipToPx(float dip) {
        final float scale = getResources().getDisplayMetrics().density;
        // The value is rounded to the nearest pixel: 1dip at density 1.5 gives (int)(2.0) = 2.
        return (int) (dip * scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Normal dispatch always runs first, so the text view itself still sees every event,
        // including events on the label.
        boolean dispatch = super.dispatchTouchEvent(event);
        if (StringUtils.isEmpty(tailText)) {
            return dispatch; // 为空不显示标签
        }

        int[] position = new int[2];
        getLocationOnScreen(position);
        int labelWinX = position[0] + tailX;
        int labelWinY = position[1] + tailY;
        // The bounds start at 0,0. Offsetting them by the label's screen position gives its
        // on-screen rectangle, which is compared with raw screen coordinates.
        Rect realBound = new Rect(tailDrawable.getBounds()); // 计算实际的location
        realBound.offset(labelWinX, labelWinY);
        if (!realBound.contains((int) event.getRawX(), (int) event.getRawY())) {
            return dispatch;
        }

        if (clickListener == null) {
            return dispatch;
        }

        // Inside the label with a listener set, every event is reported as handled, but the
        // listener fires only on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickListener.onClick(this);
        }
        return true;
    }

    public void setTailPadding(Rect padding) {
        setTailPaddingValues(padding.left, padding.top, padding.right, padding.bottom);
    }

    public void setTailPaddingValues(int left, int top, int right, int bottom) {
        tailPaddingLeft = left;
        tailPaddingTop = top;
        tailPaddingRight = right;
        tailPaddingBottom = bottom;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // This records the limit that onLayout uses for truncation.
        lineLimit = lines;
    }

    public void setTailText(String tailText) {
        // The label is shortened through StringUtils.truncate with a limit of 10. The relayout
        // then rebuilds it.
        this.tailText = StringUtils.truncate(tailText, 10, false);
        requestLayout();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is kept here and not passed to the superclass, so only the label hit-test
        // in dispatchTouchEvent invokes it.
        clickListener = listener;
    }
}
