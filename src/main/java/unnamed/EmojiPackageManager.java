package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Knows the installed emoji package version and the package files waiting in the emoji folder
 * (named "emoji_VERSION.zip"); a waiting package newer than the installed one is an update.
 */
public class EmojiPackageManager {
    private static EmojiPackageManager instance;

    static final String PREFS = "emoji_package";
    static final String KEY_VERSION = "installed_version";

    private Context context;

    private EmojiPackageManager(Context context) {
        // Only the application context is kept, because the single instance lives as long as the
        // process.
        this.context = context.getApplicationContext();
    }

    public static synchronized EmojiPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiPackageManager(context);
        }
        return instance;
    }

    static File getEmojiDir() {
        return new File(StoragePaths.getRootPath(), "emoji");
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    int getInstalledVersion() {
        // This is 0 when nothing is installed, so any package with a version above 0 is an update.
        return getPrefs(context).getInt(KEY_VERSION, 0);
    }

    public boolean hasUpdate() {
        return getUpdateInfo() != null;
    }

    /**
     * The newest waiting package above the installed version, or null.
     */
    public EmojiPackageInfo getUpdateInfo() {
        EmojiPackageInfo newest = null;
        File[] files = getEmojiDir().listFiles();
        // listFiles returns null when the emoji folder is missing or cannot be read.
        if (files == null) {
            return null;
        }
        int installed = getInstalledVersion();
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.startsWith("emoji_") || !name.endsWith(".zip")) {
                continue;
            }
            try {
                // For example, "emoji_12.zip" gives 12. "emoji_new.zip" or "emoji_.zip" throws and
                // is skipped.
                int version = Integer.parseInt(name.substring("emoji_".length(), name.length() - ".zip".length()));
                // Only versions above the installed one count. The highest wins, and on a tie the
                // first file listed is kept.
                if (version > installed && (newest == null || version > newest.getVersion())) {
                    newest = new EmojiPackageInfo(version, file.getAbsolutePath());
                }
            } catch (NumberFormatException e) {
                Logger.debug("not an emoji package: " + name);
            }
        }
        return newest;
    }

    /**
     * Whether the package of the given version can be installed: its file is there and, unless
     * forced, it is newer than the installed one.
     */
    public boolean startUpdate(int version, boolean force) {
        // force allows reinstalling the same version or an older one.
        if (!force && version <= getInstalledVersion()) {
            return false;
        }
        return new File(getEmojiDir(), "emoji_" + version + ".zip").isFile();
    }
}
