/*
 * Wraps java.io.File operations behind String paths and reports most outcomes as a boolean instead
 * of throwing. Each method builds its own File. writeStream copies a stream into a new file, and
 * writeString creates or appends text through a RandomAccessFile. Caught failures mostly go to
 * Logger.error, which writes to logcat only when logging is enabled.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileUtils {

    public static boolean exists2(String path) {
        boolean flag = false;
        try {
            // A null or empty path gives false without touching the file system; an exception such
            // as a SecurityException is logged and also gives false.
            if (!TextUtils.isEmpty(path)) {
                flag = new File(path).exists();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return flag;
    }

    public static boolean canRead(String path) {
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return flag;
    }

    public static boolean canWrite(String path) {
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.canWrite()) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return flag;
    }

    public static boolean mkdir(String path) {
        boolean flag;
        if (TextUtils.isEmpty(path)) {
            flag = false;
        } else {
            File file = new File(path);
            // An existing directory counts as success without calling mkdir. A regular file at the
            // path makes mkdir fail, so the result is false. Unlike mkdirs below, mkdir also needs
            // the parent to exist.
            flag = file.exists() && file.isDirectory() ? true : file.mkdir();
        }
        return flag;
    }

    public static boolean mkdirs(String path) {
        boolean flag;
        if (TextUtils.isEmpty(path)) {
            flag = false;
        } else {
            File file = new File(path);
            flag = file.exists() && file.isDirectory() ? true : file.mkdirs();
        }
        return flag;
    }

    public static boolean writeStream(InputStream inputStream, String filePath, boolean delFile) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            FileOutputStream fos = null;
            try {
                // With delFile set, an existing file is removed first. Otherwise an existing file
                // is left as it is, nothing is written, and the method returns false.
                if (delFile && file.exists()) {
                    file.delete();
                }
                // A null stream also gives false; the copy runs in 1024-byte chunks until read
                // returns -1.
                if (!file.exists() && inputStream != null) {
                    byte[] buf = new byte[1024];
                    int len = 0;
                    fos = new FileOutputStream(file);
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    result = true;
                }
            } catch (FileNotFoundException e) {
                Logger.error(e);
            } catch (IOException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                // The input stream is closed here even when nothing was written, so the caller
                // gives up the stream whenever the path is non-empty.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return result;
    }

    // When single is false an existing file is recreated; otherwise the content is appended.
    public static boolean writeString(String content, String filePath, boolean single) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            RandomAccessFile out = null;
            try {
                if (file.exists()) {
                    if (!single) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    file.createNewFile();
                }
                if (file.canWrite()) {
                    out = new RandomAccessFile(file, "rw");
                    // Seeking to the current length appends; after a recreate or a fresh create
                    // the length is 0, so writing starts at the beginning.
                    out.seek(out.length());
                    // getBytes uses the platform default charset; a null content throws here, is
                    // caught below, and leaves the result false.
                    out.write(content.getBytes());
                    result = true;
                }
            } catch (FileNotFoundException e) {
                Logger.error(e);
            } catch (IOException e) {
                Logger.error(e);
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        Logger.error(e2);
                    }
                }
            }
        }
        return result;
    }

    public static boolean deleteFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            try {
                // A missing file already counts as deleted, so repeated calls keep returning true;
                // a failed delete, as on a non-empty directory, gives false.
                if (!file.exists()) {
                    result = true;
                } else if (file.delete()) {
                    result = true;
                }
            } catch (Exception e) {
            }
        } else {
            // An empty or null path is treated as nothing to delete and reports success.
            result = true;
        }
        return result;
    }

    public static void chmod(String path, String value) {
        try {
            // exec splits this string on whitespace, so value and path must each be one token
            // without spaces.
            String command = "chmod " + value + " " + path;
            Runtime runtime = Runtime.getRuntime();
            // The process is started but not waited on, so the mode change may not be done on
            // return, and its exit status is never checked.
            runtime.exec(command);
        } catch (Exception e2) {
            Logger.error(e2);
        } catch (Throwable e3) {
            Logger.error(e3);
        }
    }
}
