package unnamed;

import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.SettingActivity;

import java.io.File;

/**
 * Deletes the files of the app's cache directories on a worker thread, then closes the settings
 * screen's progress dialog and says so.
 */
public class ClearCacheRunnable implements Runnable {
    final SettingActivity activity;

    public ClearCacheRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String cachePath = StoragePaths.getCachePath(activity);
        // A directory whose path cannot be resolved is skipped; the other is still cleared.
        if (cachePath != null) {
            StoragePaths.deleteRecursive(new File(cachePath), true);
        }
        String cacheDirPath = StoragePaths.getCacheDirPath(activity);
        if (cacheDirPath != null) {
            StoragePaths.deleteRecursive(new File(cacheDirPath), true);
        }
        // The dialog may never have been made. The dismiss goes through the UI thread because this
        // runs on a worker.
        if (activity.progressDialog != null) {
            activity.dismissDialogOnUi(activity.progressDialog);
        }
        // The toast is shown even when neither directory could be resolved.
        activity.showToast(R.string.shell_clear_cache_done, Toast.LENGTH_SHORT);
    }
}
