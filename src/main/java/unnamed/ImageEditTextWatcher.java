/*
 * Watches edits to an ImageEditText. Before a change, it tells the editor when the removed text is
 * a bracketed tag. After a change, it clears the whole text when it went from non-empty to empty,
 * and it inserts a newline beside inserted text when the editor asks for one. TextWatcher calls
 * before, on and after in that order for each edit, and state passes between them through
 * lastLength and pendingNewlinePos.
 */
package unnamed;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.aldevio.ui.widget.ImageEditText;

public class ImageEditTextWatcher implements TextWatcher {

    final ImageEditText editText;

    int lastLength;
    int newLength;

    /**
     * Integer.MIN_VALUE means no newline is pending; onTextChanged sets a position and
     * afterTextChanged consumes it.
     */
    int pendingNewlinePos;

    private ImageEditTextWatcher(ImageEditText editText) {
        this.editText = editText;
        pendingNewlinePos = Integer.MIN_VALUE;
    }

    public ImageEditTextWatcher(ImageEditText editText, EmptyTag tag) {
        this(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // count is the number of characters about to be replaced; the editor is notified only when
        // that whole range starts with [ and ends with ].
        if (count > 0) {
            CharSequence text = s.subSequence(start, start + count);
            String strText = text.toString();

            if (strText.startsWith("[") && strText.endsWith("]")) {
                ImageEditText.markTagsDirtyOf(editText);
            }
        }

        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 0) {
            CharSequence subSequence = s.subSequence(start, start + count);
            // A lone inserted newline is skipped, which covers the newline this watcher inserts
            // itself, so that insert does not ask for another one.
            if (!"\n".equals(subSequence.toString())) {
                int newlineSide = ImageEditText.adjustDeletePositionOf(editText, s, start, count);
                // A negative result puts the newline after the inserted text and a positive one
                // before it; for example, "ab" inserted at 5 gives 7 or 5. Zero means no newline.
                if (newlineSide != 0) {
                    if (newlineSide < 0) {
                        pendingNewlinePos = start + count; // newline after the inserted text
                    } else {
                        pendingNewlinePos = start;         // newline before the inserted text
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        newLength = s.length();

        if (lastLength > 0 && newLength == 0) {
            // 把图片span都删了
            this.editText.setText("");
        }

        if (pendingNewlinePos >= 0) {
            if (s instanceof SpannableStringBuilder) {
                int pos = pendingNewlinePos;

                // Reset before inserting, because the insert runs this watcher again, and a
                // still-pending position would be inserted once more.
                pendingNewlinePos = Integer.MIN_VALUE;

                ((SpannableStringBuilder)s).insert(pos, "\n");
            }
        }
    }
}
