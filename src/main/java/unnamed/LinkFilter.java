package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

/**
 * Turns the web addresses in a text into clickable links.
 */
public class LinkFilter {
    private static LinkFilter instance;

    private LinkFilter() {
    }

    public static synchronized LinkFilter getInstance(Context context) {
        if (instance == null) {
            instance = new LinkFilter();
        }
        return instance;
    }

    /**
     * Returns the text with a URL span on every web address; a SpannableStringBuilder is changed
     * in place and returned, other text is copied first. Null gives an empty text.
     */
    public SpannableStringBuilder filter(CharSequence text) {
        SpannableStringBuilder ssb = (text instanceof SpannableStringBuilder) ? (SpannableStringBuilder) text
                : new SpannableStringBuilder(text == null ? "" : text);
        // Only web addresses become links, not emails or phone numbers; Linkify also drops
        // URLSpans already on the text.
        Linkify.addLinks(ssb, Linkify.WEB_URLS);
        return ssb;
    }
}
