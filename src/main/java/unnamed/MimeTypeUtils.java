package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Converts the forum's allowed file types to MIME types.
 */
public class MimeTypeUtils {

    /**
     * "jpg,png,gif" (any of ,;| or spaces between, a leading dot allowed) gives
     * "image/jpeg,image/png,image/gif"; unknown extensions are left out, and an empty list gives
     * an empty text.
     */
    public static String toMimeTypes(String types) {
        // Stays empty when nothing matches, so callers get "" and never null.
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(types, true)) {
            return sb.toString();
        }
        // Lower-casing first lets "JPG" and "jpg" find the same MIME type; a run of separators
        // counts as one.
        for (String type : types.trim().toLowerCase(Locale.US).split("[,;|\\s]+")) {
            if (type.startsWith(".")) {
                type = type.substring(1);
            }
            // A token that already holds a slash, such as "image/png", is kept as written.
            String mime = type.indexOf('/') > 0 ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
            // A type already in the text is not added again, so "jpg,jpeg" gives "image/jpeg"
            // once.
            if (mime != null && sb.indexOf(mime) < 0) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(mime);
            }
        }
        return sb.toString();
    }
}
