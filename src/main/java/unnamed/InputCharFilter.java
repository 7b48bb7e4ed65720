package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for message text: characters outside the Basic Multilingual Plane (emoji and other
 * surrogate pairs) are dropped, everything else is kept as typed.
 */
public class InputCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the source unchanged.
        return kept;
    }
}
