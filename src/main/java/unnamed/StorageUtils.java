package unnamed;

import java.io.File;

/**
 * Folders for files the user makes in the app.
 */
public class StorageUtils {

    /**
     * The "image/" folder under the app's storage root, where edited pictures are saved; it is
     * created when missing. The path ends with a separator.
     */
    public static String getImageDir() {
        File dir = new File(StoragePaths.getRootPath(), "image");
        if (!dir.isDirectory()) {
            FileUtils.mkdirs(dir.getAbsolutePath());
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
