package unnamed;

import android.os.Build;

/**
 * Version helpers.
 */
public class VersionUtils {

    /**
     * A version number as shown to the user: hundreds are the major part, the rest the minor
     * part, e.g. 102 gives "1.2" and 110 gives "1.10".
     */
    public static String format(int version) {
        // The minor part is not padded: 105 gives "1.5", while 150 gives "1.50".
        return (version / 100) + "." + (version % 100);
    }

    /**
     * True on Android 3.0 (Honeycomb, API 11) and later.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
