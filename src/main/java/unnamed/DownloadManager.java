package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list as screens see it: the tasks DownloadController keeps, and the listeners it
 * tells of their changes. Listeners are called on the UI thread, where the controller changes
 * tasks.
 */
public class DownloadManager {

    /** Told when a task is added, deleted or changes state. */
    public interface TaskListener {
        void onTaskAdded(AnzhiDownloadInfo task);

        void onTaskDeleted(AnzhiDownloadInfo task);

        void onTaskStateChanged(AnzhiDownloadInfo info, int newState);
    }

    /** Told of a task's downloaded bytes. */
    public interface ProgressListener {
        void onTaskProgress(AnzhiDownloadInfo task, long speed, long size);
    }

    /** Told when a package is installed or removed, and once for each task of that package. */
    public interface PackageListener {
        void onPackageAdded(PackageInfo packageInfo, boolean isUpdated);

        void onPackageRemoved(String pkgName, boolean dataRemove);

        void onPackageChanged(int stateCode, AnzhiDownloadInfo info, boolean changeType);
    }

    private static DownloadManager instance;

    private final Context context;
    private final List<TaskListener> taskListeners = new ArrayList<TaskListener>();
    private final List<ProgressListener> progressListeners = new ArrayList<ProgressListener>();
    private final List<PackageListener> packageListeners = new ArrayList<PackageListener>();

    private DownloadManager(Context context) {
        // The application context, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * A copy of the controller's list whose tasks are the shared, cached objects.
     */
    public List<AnzhiDownloadInfo> getDownloadInfos() {
        return DownloadController.getInstance(context).getDownloadInfos();
    }

    public synchronized void addListener(TaskListener listener) {
        taskListeners.add(listener);
    }

    public synchronized void addListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public synchronized void addListener(PackageListener listener) {
        packageListeners.add(listener);
    }

    public synchronized void removeListener(TaskListener listener) {
        taskListeners.remove(listener);
    }

    public synchronized void removeListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public synchronized void removeListener(PackageListener listener) {
        packageListeners.remove(listener);
    }

    void notifyStateChanged(AnzhiDownloadInfo info, int newState) {
        // A copy is walked, so a listener may add or remove listeners inside its callback without
        // a ConcurrentModificationException.
        for (TaskListener listener : copy(taskListeners)) {
            listener.onTaskStateChanged(info, newState);
        }
    }

    void notifyPackageAdded(PackageInfo packageInfo, boolean replaced) {
        for (PackageListener listener : copy(packageListeners)) {
            listener.onPackageAdded(packageInfo, replaced);
        }
    }

    void notifyPackageRemoved(String packageName, boolean replacing) {
        for (PackageListener listener : copy(packageListeners)) {
            listener.onPackageRemoved(packageName, replacing);
        }
    }

    /**
     * added is true after an install and false after a removal.
     */
    void notifyPackageChanged(int state, AnzhiDownloadInfo info, boolean added) {
        for (PackageListener listener : copy(packageListeners)) {
            listener.onPackageChanged(state, info, added);
        }
    }

    /**
     * Synchronized on the manager, the same lock as adding and removing, so the copy is never
     * taken mid-change.
     */
    private synchronized <T> List<T> copy(List<T> listeners) {
        return new ArrayList<T>(listeners);
    }
}
