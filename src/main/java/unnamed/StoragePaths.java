/*
 * Chooses the app's storage root on external storage, preferring a writable non-removable volume.
 * It keeps that root and its download, .manage, .screen, .cache and .log subdirectories in static
 * fields, and creates them. initStorage fills storageBase and rootPath and must run before the
 * path getters, which call ensureRootDir and build a File from rootPath. ensureRootDir may switch
 * between the aldevio/ and aldevio_backup/ roots through migrateRoot, which repoints every path
 * field. When the SD card is not writable most getters fall back to the app cache directory, and
 * icons and screenshots are written to a .tmp file that is renamed once its size checks out.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.InputStream;

public class StoragePaths {

    /**
     * Base directory, with a trailing slash, that rootPath sits under; initStorage recomputes the
     * paths only when this changes.
     */
    private static String storageBase = null;

    private static String rootPath = null;
    private static String managePath = null;
    private static String screenPath = null;
    private static String downloadPath = null;
    private static String cachePath = null;
    private static String logPath = null;

    public static boolean enabled = true;

    public static void initStorage(Context context) {
        // Default base; it may be replaced below by the non-removable volume path.
        String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        // 可用时优先使用可写的非可移除存储卷
        if (hasVolumeApi()) {
            // "storage" is the storage manager service name; the object is used only through
            // reflection in getStoragePaths.
            Object storageObj = context.getSystemService("storage");
            String[] storagePaths = getStoragePaths(storageObj);
            Logger.info("===== sdcardPath:" + storagePaths[0] + "," + DeviceInfo.getAvailableSize(storagePaths[0]) + " internalPath:" + storagePaths[1] + ","
                    + DeviceInfo.getAvailableSize(storagePaths[1]) + " externalStoragePath:" + externalStorageDir + " sExternalStoragePath:" + storageBase);
            // Index 1 holds the non-removable path, already filtered for writability and at least
            // 1 MB free.
            if ((storagePaths[1] != null) && FileUtils.canWrite(storagePaths[1])) {
                externalStorageDir = storagePaths[1];
            }
        }
        // The same base as before keeps the current paths, including a root chosen earlier by
        // migrateRoot.
        if (!externalStorageDir.equals(storageBase)) {
            storageBase = externalStorageDir;
            rootPath = findUsableRoot();
            // findUsableRoot prefers an existing aldevio/, then aldevio_backup/. If neither
            // qualifies, the default aldevio/ is used and created below.
            if (rootPath == null) rootPath = storageBase + "aldevio/";
            managePath = rootPath + ".manage/";
            screenPath = rootPath + ".screen/";
            downloadPath = rootPath + "download/";
            cachePath = rootPath + ".cache/";
            logPath = rootPath + ".log/";
        }

        // 确保各子目录存在，根目录创建失败时上报原因
        if (FileUtils.mkdirs(rootPath)) {
            // Subdirectories are made only under a created root. A failed download directory is
            // reported asynchronously, as is a failed root while media is mounted; nothing is
            // retried.
            if (!FileUtils.mkdirs(downloadPath)) {
                createDirOnExternal(context, downloadPath);
            }
            FileUtils.mkdirs(managePath);
            FileUtils.mkdirs(screenPath);
            FileUtils.mkdirs(cachePath);
            FileUtils.mkdirs(logPath);
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                createDirOnExternal(context, rootPath);
            }
        }
        onStorageReady(context);
    }

    public static void onStorageReady(Context context) {
        // 空实现
    }

    /**
     * Paths are repointed before any filesystem work, so the fields change even if creation fails.
     * Both arguments must end with a slash, since subdirectory names are appended directly, as in
     * "/sdcard/aldevio/" + ".manage".
     */
    public static void migrateRoot(String oldDirPath, String newDirPath) {
        rootPath = newDirPath;
        managePath = rootPath + ".manage/";
        screenPath = rootPath + ".screen/";
        downloadPath = rootPath + "download/";
        cachePath = rootPath + ".cache/";
        logPath = rootPath + ".log/";
        if (StringUtils.isEmpty(oldDirPath) || !new File(oldDirPath).exists()) {
            // 之前的存储根路径不存在，只需要新建目录
            if (FileUtils.mkdirs(rootPath)) {
                FileUtils.mkdirs(downloadPath);
                FileUtils.mkdirs(managePath);
                FileUtils.mkdirs(screenPath);
                FileUtils.mkdirs(cachePath);
                FileUtils.mkdirs(logPath);
            }
        } else if (FileUtils.mkdirs(rootPath)) {
            // With an existing old root, the four hidden subdirectories are moved only when they
            // have entries; download is not moved but created fresh. File.delete removes the old
            // root only if it is empty by then.
            File f0 = new File(oldDirPath + ".manage");
            if (f0.exists() && f0.listFiles().length > 0)
                moveFile(oldDirPath + ".manage", rootPath + ".manage");
            File f1 = new File(oldDirPath + ".screen");
            if (f1.exists() && f1.listFiles().length > 0)
                moveFile(oldDirPath + ".screen", rootPath + ".screen");
            File f2 = new File(oldDirPath + ".cache");
            if (f2.exists() && f2.listFiles().length > 0)
                moveFile(oldDirPath + ".cache", rootPath + ".cache");
            File f3 = new File(oldDirPath + ".log");
            if (f3.exists() && f3.listFiles().length > 0)
                moveFile(oldDirPath + ".log", rootPath + ".log");
            FileUtils.mkdirs(downloadPath);
            new File(oldDirPath).delete();
        }
    }

    /**
     * 递归删除文件或目录；keepRoot 为 false 时同时删除目录本身
     */
    public static boolean deleteRecursive(File file, boolean keepRoot) {
        // keepRoot is passed down to children, so with true every directory in the tree stays and
        // only files are removed.
        if (file == null) return true;
        boolean deleted = false;
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) for (File f : subFiles)
                deleted &= deleteRecursive(f, keepRoot);
            if (!keepRoot) deleted = file.delete();
        } else {
            // A file that no longer exists counts as deleted.
            deleted = !file.exists() || file.delete();
        }
        return deleted;
    }

    /**
     * Renames from to to, first renaming an existing target to target_old; if that step fails, the
     * source is left in place. Returns false when the SD card is unusable or the source is
     * missing.
     */
    private static boolean moveFile(String from, String to) {
        boolean ret = false;
        if (isSdCardUsable()) {
            File fromFile = new File(from);
            File toFile = new File(to);
            if (fromFile.exists()) {
                if (toFile.exists()) {
                    ret = toFile.renameTo(new File(toFile.getAbsolutePath() + "_old"));
                } else {
                    ret = true;
                }
                if (ret) {
                    ret = fromFile.renameTo(toFile);
                }
                Logger.info("----------------------rename acmestore file " + ret + "," + from);
                Logger.info("----------------------rename acmestore file from " + from + " to " + to);
            }
        }
        return ret;
    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean isSdCardUsable() {
        return DeviceInfo.isSdCardWritable();
    }

    /**
     * 获取SD卡可用空间
     */
    public static long getSdCardFreeSpace() {
        return DeviceInfo.getSdCardAvailableSize();
    }

    /**
     * 获取内部存储缓存目录路径
     */
    public static String getCacheDirPath(Context context) {
        // Adds a trailing slash; a null context or a null cache dir gives null.
        String path = null;
        if (context != null) {
            File f0 = context.getCacheDir();
            if (f0 != null) path = f0.getAbsolutePath() + "/";
        }
        return path;
    }

    /**
     * 获取内部缓存目录可用空间
     */
    public static long getCacheFreeSpace(Context context) {
        long free = -1L;
        try {
            String path = getCacheDirPath(context);
            StatFs stat = new StatFs(path);
            // The cast to long before multiplying avoids int overflow: 1,000,000 blocks of 4096
            // bytes is 4,096,000,000. Any failure, such as a null path, leaves -1.
            free = stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            Logger.error(e);
        }
        return free;
    }

    public static String getRootPath() {
        ensureRootDir();
        return rootPath;
    }

    /**
     * 获取下载目录路径
     *
     * @return 外部存储根目录下的 download/
     */
    public static String getDownloadPath(Context context) {
        String ret;
        if (isSdCardUsable()) {
            // ensureRootDir may switch roots through migrateRoot, so the field is read only after
            // it.
            ensureRootDir();
            ret = downloadPath;
        } else {
            Logger.warn("[getDownloadDirectory] SDCard is not available or writable, switch to cache dir");
            // The fallback is the single flat cache dir, shared by the download, manage and cache
            // callers.
            ret = getCacheDirPath(context);
        }
        return ret;
    }

    /**
     * 获取管理目录路径
     *
     * @return 外部存储根目录下的 .manage/
     */
    public static String getManagePath(Context context) {
        String ret;
        if (isSdCardUsable()) {
            ensureRootDir();
            ret = managePath;
        } else {
            Logger.warn("[getManageDirectory] SDCard is not available or writable, switch to cache dir");
            ret = getCacheDirPath(context);
        }
        return ret;
    }

    /**
     * 获取截图目录路径
     *
     * @return 外部存储根目录下的 .screen/
     */
    public static String getScreenPath() {
        // No cache fallback here: the external path is returned even when the card is not
        // writable.
        ensureRootDir();
        return screenPath;
    }

    /**
     * 获取缓存目录路径
     *
     * @return 外部存储根目录下的 .cache/
     */
    public static String getCachePath(Context context) {
        String ret;
        if (isSdCardUsable()) {
            ensureRootDir();
            ret = cachePath;
        } else {
            Logger.warn("[getCacheDirectory] SDCard is not available or writable, switch to cache dir");
            ret = getCacheDirPath(context);
        }
        return ret;
    }

    /**
     * 获取日志目录路径
     *
     * @return 外部存储根目录下的 .log/
     */
    public static String getLogPath() {
        ensureRootDir();
        return logPath;
    }

    /**
     * 获取应用 files 目录路径
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * 判断文件是否在内部存储中
     *
     * @param filePath 文件路径
     * @return true 文件在内部存储中 false 否则
     */
    public static boolean isInCacheDir(Context context, String filePath) {
        // A plain prefix test against the cache dir's absolute path; null inputs give false.
        return context == null || filePath == null ? false : filePath.startsWith(context.getCacheDir().getAbsolutePath());
    }

    /**
     * 获取图标保存路径
     */
    public static String getIconPath(Context context, String iconName) {
        String ret;
        if (isSdCardUsable()) {
            ensureRootDir();
            ret = managePath + iconName;
        } else {
            Logger.warn("[getIconPath] SDCard is not available or writable, switch to cache dir");
            ret = getCacheFilePath(context, iconName);
        }
        return ret;
    }

    /**
     * 获取指定文件名的内部存储路径
     */
    public static String getCacheFilePath(Context context, String fileName) {
        String ret = null;
        String dir = getCacheDirPath(context);
        // The name is URL-safe Base64 encoded, so it contains no slash and stays one file in the
        // flat cache dir.
        if (dir != null) ret = dir + Base64Utils.encodeUrlSafe(fileName);
        return ret;
    }

    public static String getScreenshotPath(Context context, String imgName) {
        String ret;
        if (isSdCardUsable()) {
            ensureRootDir();
            ret = screenPath + imgName;
        } else {
            Logger.warn("[getScreenshotPath] SDCard is not available or writable, switch to cache dir");
            ret = getCachedFilePath(context, imgName);
        }
        return ret;
    }

    /**
     * 获取缓存目录中的文件路径
     */
    public static String getCachedFilePath(Context context, String imgName) {
        String ret = null;
        String dir = getCacheDirPath(context);
        if (dir != null) ret = dir + Base64Utils.encodeUrlSafe(imgName);
        return ret;
    }

    /**
     * 保存图标文件
     *
     * @return 图标文件路径（存储成功），null（存储失败）
     */
    public static String saveIcon(Context context, String iconName, InputStream src, Integer expSize) {
        String ret = null;
        String path;
        // External storage is used only when the card is writable, the expected size is known and
        // free space covers it. A null expSize always goes to the cache dir.
        if (isSdCardUsable() && expSize != null && getSdCardFreeSpace() >= expSize) {
            ensureRootDir();
            if (FileUtils.mkdirs(rootPath) && FileUtils.mkdirs(managePath)) {
                path = managePath + iconName;
            } else return null;
        } else {
            Logger.warn("[saveIcon] SDCard is not available or writable, switch to cache dir");
            String dirPath = context.getCacheDir().getAbsolutePath();
            if (FileUtils.mkdirs(dirPath)) {
                // Uses the same encoded name and directory as getCacheFilePath, so
                // getIconPathOrDefault finds icons saved here.
                path = dirPath + "/" + Base64Utils.encodeUrlSafe(iconName);
            } else return null;
        }
        try {
            String tmpPath = toTempPath(path);
            // Data goes to path.tmp first and is renamed over path only if the write succeeds and
            // commitTempFile accepts it, so a short write is not renamed when expSize is given.
            if (FileUtils.writeStream(src, tmpPath, true) && commitTempFile(new File(tmpPath), new File(path), expSize)) {
                ret = path;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return ret;
    }

    /**
     * Follows the same flow as saveIcon, but writes into the .screen directory.
     */
    public static String saveScreenshot(Context context, String imgName, InputStream src, Integer expSize) {
        String ret = null;
        String path;
        if (isSdCardUsable() && expSize != null && getSdCardFreeSpace() >= expSize) {
            ensureRootDir();
            if (FileUtils.mkdirs(rootPath) && FileUtils.mkdirs(screenPath)) {
                path = screenPath + imgName;
            } else return null;
        } else {
            Logger.warn("[saveScreenshot] SDCard is not available or writable, switch to cache dir");
            String dirPath = context.getCacheDir().getAbsolutePath();
            if (FileUtils.mkdirs(dirPath)) {
                path = dirPath + "/" + Base64Utils.encodeUrlSafe(imgName);
            } else return null;
        }
        try {
            String tmpPath = toTempPath(path);
            if (FileUtils.writeStream(src, tmpPath, true) && commitTempFile(new File(tmpPath), new File(path), expSize)) {
                ret = path;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return ret;
    }

    private static String toTempPath(String path) {
        return path + ".tmp";
    }

    private static boolean commitTempFile(File tempFile, File file, Integer expSize) {
        boolean ret = false;
        // A size mismatch deletes the temp file and fails; a null expSize skips the check. An
        // existing target is deleted before the rename.
        if (expSize != null && tempFile.length() != expSize) {
            tempFile.delete();
        } else {
            if (file.exists()) file.delete();
            ret = tempFile.renameTo(file);
        }
        return ret;
    }

    public static void createDirOnExternal(Context context, String dirPath) {
        // Creates nothing itself: it queues DirCreateErrorTask to report why dirPath failed.
        TaskQueue.execute(new DirCreateErrorTask(dirPath, context));
    }

    /**
     * 确保外部存储根目录存在
     */
    public static boolean ensureRootDir() {
        // Requires rootPath to be set by initStorage. An existing root passes only if its download
        // dir exists or can be made; otherwise repairBackupDir moves to the other root. A missing
        // root is replaced by whichever of aldevio/ and aldevio_backup/ can be created, with an
        // empty old path so only directories are made. These branches leave the result false.
        boolean ret = false;
        String path1 = storageBase + "aldevio/";
        String path2 = storageBase + "aldevio_backup/";
        File rootDir = new File(rootPath);
        if (Logger.isEnabled()) Logger.info("current external storage dir = " + rootPath);
        if (rootDir.exists()) {
            if (ensureDirExists(downloadPath)) {
                ret = true;
            } else {
                repairBackupDir(rootPath);
            }
        } else {
            // 根目录不存在时，改用能创建的主目录或备份目录
            if (ensureDirExists(path1)) {
                migrateRoot("", path1);
            } else if (ensureDirExists(path2)) {
                migrateRoot("", path2);
            }
        }
        return ret;
    }

    /**
     * Swaps between the two known roots, moving the hidden subdirectories; a root that is neither
     * is left unchanged.
     */
    private static void repairBackupDir(String rootPath) {
        String path1 = storageBase + "aldevio/";
        String path2 = storageBase + "aldevio_backup/";
        if (path1.equals(rootPath)) {
            Logger.warn("create acmecorp_backup dir");
            migrateRoot(rootPath, path2);
        } else if (path2.equals(rootPath)) {
            Logger.warn("create acmestore dir");
            migrateRoot(rootPath, path1);
        }
    }

    private static boolean ensureDirExists(String dir) {
        File d = new File(dir);
        // mkdirs also creates missing parents.
        return d.exists() ? true : d.mkdirs();
    }

    public static String findUsableRoot() {
        String path1 = storageBase + "aldevio/";
        String path2 = storageBase + "aldevio_backup/";
        File p1 = new File(path1);
        File p2 = new File(path2);
        // A root counts only if it already exists and its download subdirectory exists or can be
        // created. No root is created here, so null means neither qualifies.
        if (p1.exists() && ensureDirExists(path1 + "download/")) {
            return path1;
        } else if (p2.exists() && ensureDirExists(path2 + "download/")) {
            return path2;
        }
        return null;
    }

    public static String getIconPathOrDefault(Context context, String appId) {
        // Looks first for the encoded name in the cache dir. When it is absent, getIconPath gives
        // the external .manage path, or the cache path again if the card is not writable.
        String iconPath = getCacheFilePath(context, appId);
        if (StringUtils.isEmpty(iconPath) || !new File(iconPath).exists()) {
            return getIconPath(context, appId);
        } else return iconPath;
    }

    // 返回 {可移除存储路径, 非可移除存储路径}
    public static String[] getStoragePaths(Object storageObj) {
        // Lists volumes through reflective calls to getVolumeList, getPath and isRemovable,
        // skipping volumes that are unwritable or have under 1 MB free. A later volume of the same
        // kind overwrites an earlier one, so the last one wins.
        String sdcardPath = null;
        String internalPath = null;
        if (hasVolumeApi()) {
            if (storageObj != null) {
                Object[] volumes = (Object[]) ReflectUtils.invokeMethod(Object[].class, storageObj.getClass(), "getVolumeList", null,
                        storageObj, null);
                if (volumes != null) {
                    for (int i = 0; i < volumes.length; i++) {
                        String path = (String) ReflectUtils.invokeMethod(String.class, volumes[i].getClass(), "getPath", null,
                                volumes[i], null);
                        if (!FileUtils.canWrite(path) || DeviceInfo.getAvailableSize(path) < 1 * 1024 * 1024L) {
                            Logger.warn("path read only:" + path);
                            continue;
                        }
                        Logger.info("path:" + path);
                        boolean removable = (Boolean) ReflectUtils.invokeMethod(boolean.class, volumes[i].getClass(), "isRemovable", null,
                                volumes[i], null);
                        if (removable) {
                            sdcardPath = path + "/";
                        } else {
                            internalPath = path + "/";
                        }
                    }
                }
            }
        } else {
            // Without the volume API, only the primary external storage is considered, as the
            // removable slot, with a 1 KB free-space threshold; internalPath stays null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                if (!StringUtils.isEmpty(sdcardPath)) {
                    if (!FileUtils.canWrite(sdcardPath) || DeviceInfo.getAvailableSize(sdcardPath) < 1 * 1024) {
                        sdcardPath = null;
                    }
                }
            }
        }
        Logger.info("sdcardPath:" + sdcardPath);
        Logger.info("internalPath:" + internalPath);
        // Index 0 is removable and index 1 non-removable; either may be null.
        return new String[]{sdcardPath, internalPath};
    }

    public static final boolean hasVolumeApi() {
        boolean ret = false;
        try {
            // Volume listing is used from SDK level 14 up.
            if (Build.VERSION.SDK_INT >= 14) {
                ret = true;
            }
        } catch (Exception e) {

        }
        return ret;
    }

}
