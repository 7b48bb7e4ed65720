package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an emoji package into the emoji folder's "installed" folder and records its version.
 */
public class EmojiPackageInstaller {

    public static boolean install(Context context, EmojiPackageInfo info) {
        File target = new File(EmojiPackageManager.getEmojiDir(), "installed");
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(info.getPath()));
            // The trailing separator keeps a sibling folder whose name starts with "installed"
            // from passing the prefix check.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // Entries that would land outside the target folder are skipped.
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    // read stops at the end of the current entry, so this loop copies one file at
                    // a time.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            Logger.error(e);
            return false;
        } finally {
            closeQuietly(in);
        }
        // The version is stored only after every entry is unpacked. After a failed install the old
        // version stays, and the package still counts as an update.
        EmojiPackageManager.getPrefs(context).edit().putInt(EmojiPackageManager.KEY_VERSION, info.getVersion()).commit();
        return true;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }
}
