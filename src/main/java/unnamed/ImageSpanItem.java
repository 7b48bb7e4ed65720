package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

/**
 * An image span that remembers where it was last drawn inside its text view, so touches can be
 * matched against the image and its delete icon.
 */
public class ImageSpanItem extends ImageSpan {
    private float offsetX;
    private float offsetY;

    public ImageSpanItem(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // The drawable sits on the line's bottom (ALIGN_BOTTOM), as the super class draws it.
        offsetX = x;
        offsetY = bottom - getDrawable().getBounds().bottom;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
