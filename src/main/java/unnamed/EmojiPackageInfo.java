package unnamed;

/**
 * An emoji package file: its version and where it lies.
 */
public class EmojiPackageInfo {
    private int version;
    /**
     * This is the zip file that EmojiPackageInstaller.install opens.
     */
    private String path;

    public EmojiPackageInfo(int version, String path) {
        this.version = version;
        this.path = path;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }
}
