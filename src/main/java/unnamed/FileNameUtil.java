package unnamed;

/**
 * File names for cached ad files.
 */
public class FileNameUtil {

    /**
     * @return the MD5 hex of the key (a URL), safe as a file name
     */
    public static String hashName(String key) {
        String hash = Md5Util.md5Hex(key);
        // The fallback is the key's decimal hashCode, which different keys can share.
        return hash != null ? hash : String.valueOf(key.hashCode());
    }
}
