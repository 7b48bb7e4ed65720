/*
 * Pairs an image span in an ImageEditText with its type and selection state. removeSpan deletes
 * the span's text range through the editor, and only for type 11. getSpanText asks the editor for
 * the tag behind the span.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.aldevio.ui.widget.ImageEditText;

public class ImageSpanHolder {

    public int type;

    public boolean selected;

    public ImageSpanItem span;

    final ImageEditText editText;

    private ImageSpanHolder(ImageEditText editText) {
        this.editText = editText;
    }

    public ImageSpanHolder(ImageEditText editText, EmptyTag tag) {
        this(editText);
    }

    public void removeSpan() {
        if (type == 11) {
            // Requires the editor's text to be a SpannableStringBuilder, or the cast throws.
            SpannableStringBuilder ssb = (SpannableStringBuilder)editText.getText();

            int spanStart = ssb.getSpanStart(span);
            int spanEnd = ssb.getSpanEnd(span);

            ImageEditText.deleteTagRange(editText, ssb, spanStart, spanEnd);
        }
    }

    public String getSpanText() {
        return ImageEditText.tagOfSpan(editText, span);
    }
}
