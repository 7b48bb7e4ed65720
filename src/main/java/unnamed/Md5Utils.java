package unnamed;

/**
 * Md5Util under the name some callers use; getMd5 is its md5Hex.
 */
public class Md5Utils extends Md5Util {
    /**
     * Returns exactly what md5Hex returns for the same input.
     */
    public static String getMd5(String contents) {
        return md5Hex(contents);
    }
}
