package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.priravan.download.lib.DaemonService;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the download tasks, stored in the app's database (DownloadDao), and the installed packages
 * they concern, and tells DownloadManager's listeners of changes. A task's id is its start
 * position and its url holds its app's package name (AnzhiDownloadInfo.fromAppInfo). A task that
 * is not finished waits (paused) while the phone is off Wi-Fi and is resumed through DaemonService
 * when Wi-Fi comes back.
 */
public class DownloadController {
    private static DownloadController instance;

    private final Context context;
    private List<AnzhiDownloadInfo> tasks;
    private final Map<String, PackageInfo> packages = new HashMap<String, PackageInfo>();

    private DownloadController(Context context) {
        // The application context, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /**
     * Read from the database only on the first call. Callers get a copy of the list, but its tasks
     * are the cached objects, so changing one changes the cache.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<AnzhiDownloadInfo> getDownloadInfos() {
        if (tasks == null) {
            List rows = DownloadDao.getInstance(context).queryAll();
            // A null answer from the DAO becomes an empty list.
            tasks = rows == null ? new ArrayList<AnzhiDownloadInfo>() : new ArrayList<AnzhiDownloadInfo>(rows);
        }
        return new ArrayList<AnzhiDownloadInfo>(tasks);
    }

    /**
     * A linear search by id; null when no task has it.
     */
    public AnzhiDownloadInfo getDownloadInfo(long id) {
        for (AnzhiDownloadInfo info : getDownloadInfos()) {
            if (info.getStartPosition() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * The package as installed now, or null when it is not installed.
     */
    public synchronized PackageInfo getPackageInfo(String packageName) {
        return packages.get(packageName);
    }

    public synchronized void refreshPackageInfo(String packageName, PackageInfo packageInfo) {
        // null forgets the package, so getPackageInfo reports it as not installed.
        if (packageInfo == null) {
            packages.remove(packageName);
        } else {
            packages.put(packageName, packageInfo);
        }
    }

    public void onPackageAdded(String packageName, boolean replaced) {
        // The install is announced only when the package info is already cached. Its tasks are
        // announced either way.
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            DownloadManager.getInstance(context).notifyPackageAdded(packageInfo, replaced);
        }
        for (AnzhiDownloadInfo info : tasksOf(packageName)) {
            DownloadManager.getInstance(context).notifyPackageChanged(info.getStatus(), info, true);
        }
    }

    public void onPackageRemoved(String packageName, boolean replacing) {
        // During a replace the cached info stays, since the package comes back.
        if (!replacing) {
            refreshPackageInfo(packageName, null);
        }
        DownloadManager.getInstance(context).notifyPackageRemoved(packageName, replacing);
        for (AnzhiDownloadInfo info : tasksOf(packageName)) {
            DownloadManager.getInstance(context).notifyPackageChanged(info.getStatus(), info, false);
        }
    }

    public void onWifiConnected() {
        for (AnzhiDownloadInfo info : getDownloadInfos()) {
            // Tasks with status 5 are left alone. Each paused task starts DaemonService
            // separately, with its id in the extra.
            if (info.isPaused() && info.getStatus() != 5) {
                context.startService(new Intent(context, DaemonService.class)
                        .putExtra("EXTRA_DOWNLOAD_APP_ID", info.getStartPosition()));
            }
        }
    }

    public void onNonWifiNetwork() {
        for (AnzhiDownloadInfo info : getDownloadInfos()) {
            // Tasks with status 5 are left alone, as on reconnect.
            if (!info.isPaused() && info.getStatus() != 5) {
                setPaused(info, true);
            }
        }
    }

    /**
     * Stores the task's paused flag and tells the listeners.
     */
    void setPaused(AnzhiDownloadInfo info, boolean paused) {
        info.setPaused(paused);
        DownloadDao.getInstance(context).save(info);
        DownloadManager.getInstance(context).notifyStateChanged(info, info.getStatus());
    }

    private List<AnzhiDownloadInfo> tasksOf(String packageName) {
        List<AnzhiDownloadInfo> found = new ArrayList<AnzhiDownloadInfo>();
        for (AnzhiDownloadInfo info : getDownloadInfos()) {
            // The url holds the package name. packageName must not be null.
            if (packageName.equals(info.getUrl())) {
                found.add(info);
            }
        }
        return found;
    }
}
