package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * @param trim when true, text made only of white space counts as empty too
     */
    public static boolean isEmpty(CharSequence text, boolean trim) {
        if (text == null) {
            return true;
        }
        // With trim, " \t " counts as empty. Without trim, only length 0 does.
        return trim ? text.toString().trim().length() == 0 : text.length() == 0;
    }

    /**
     * The same as isEmpty(text, trim). The next two methods are the same check under other names.
     */
    public static boolean isBlank(String text, boolean trim) {
        return isEmpty(text, trim);
    }

    public static boolean isEmptyText(String text, boolean trim) {
        return isEmpty(text, trim);
    }

    public static boolean isEmptyOrBlank(String text, boolean trim) {
        return isEmpty(text, trim);
    }

    /**
     * URL-encodes text as UTF-8.
     *
     * @return defValue when text is null or cannot be encoded
     */
    public static String encode(String text, String defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            // URLEncoder turns spaces into '+'. Example: "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
            return defValue;
        }
    }

    /**
     * @return the number, or 0 when text is null or not a number
     */
    public static int parseInt(String text) {
        if (isEmpty(text, true)) {
            return 0;
        }
        try {
            // Surrounding white space is accepted, so " 42 " gives 42. Values past the int range,
            // such as "3000000000", throw and give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the number, or 0 when text is null or not a number
     */
    public static long toLong(String text) {
        if (isEmpty(text, true)) {
            return 0L;
        }
        try {
            // Values past the long range also give 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Cuts text to at most maxLength characters.
     *
     * @param ellipsis when true, "..." is appended to text that was cut
     */
    public static String truncate(String text, int maxLength, boolean ellipsis) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // A negative maxLength cuts to "" instead of throwing. With ellipsis the result is
        // maxLength + 3 long: ("abcdef", 3, true) gives "abc...".
        String cut = text.substring(0, Math.max(maxLength, 0));
        return ellipsis ? cut + "..." : cut;
    }

    /**
     * Compares like String.compareTo; null sorts before any text and equals null.
     */
    public static int compare(String first, String second) {
        // Reference equality covers both null and the same instance.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }
}
