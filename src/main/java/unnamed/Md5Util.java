/*
 * Computes MD5 digests of strings or byte arrays, as raw bytes or as hex text; both forms go
 * through md5Bytes, which returns null if the platform lacks MD5.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static byte[] md5Bytes(byte[] contents) {
        byte[] md5Bytes = null;
        try {
            md5Bytes = MessageDigest.getInstance("MD5").digest(contents);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
        }
        return md5Bytes;
    }

    public static String md5Hex(String contents) {
        // getBytes uses the platform default charset, so the same text can hash differently under
        // other charsets; a null input throws.
        return md5Hex(contents.getBytes());
    }

    /**
     * Returns the MD5 digest of the bytes in hex. The 16-byte digest gives 32
     * lowercase characters, or null if MD5 is unavailable.
     */
    public static String md5Hex(byte[] contents) {
        String hex = null;
        byte[] b = md5Bytes(contents);
        if (b != null) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < b.length; j++) {
                // Masking with 255 makes the byte unsigned: -1 becomes "ff", while 10 becomes "a"
                // and is padded to "0a" below.
                String val = Integer.toHexString(b[j] & 255);
                if (val.length() == 1) {
                    sb.append('0').append(val);
                } else {
                    sb.append(val);
                }
            }
            hex = sb.toString();
        }
        return hex;
    }
}
