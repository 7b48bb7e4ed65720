package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Base64 without line breaks. Text is encoded from its UTF-8 bytes with the URL-safe alphabet, as
 * its callers use it for file names.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeUrlSafe(String text) {
        // URL_SAFE writes '-' and '_' in place of '+' and '/'.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static byte[] decode(String text) {
        // This maps the URL-safe alphabet back, so text from either encode method decodes.
        return Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }

    public static String decode(String text, String charset) {
        try {
            return new String(decode(text), charset);
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
            return null;
        }
    }
}
