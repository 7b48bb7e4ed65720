package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.BBSUpdateActivity;
import com.aldevio.ui.SettingActivity;

/**
 * Asks the server for a newer version from the settings screen, on a worker thread. A newer
 * version is stored, announced to the listeners and shown on the update screen; otherwise a toast
 * says there is none, or that the check failed.
 */
public class UpdateCheckRunnable implements Runnable {
    final SettingActivity activity;
    final String path;

    public UpdateCheckRunnable(SettingActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // The application context is used so the downloader and preferences do not keep the
        // activity.
        Context context = activity.getApplicationContext();
        // This check touches the network, which is why it runs on a worker thread. True means a
        // newer version is ready.
        boolean isUpdated = ApkDownloader.getInstance(context).downloadFromUrl(path);
        AppPreferences settings = AppPreferences.getInstance(context);
        // The flag is saved before listeners are told, so a listener reading the settings sees the
        // new value.
        settings.saveUpdateFlag(isUpdated);
        UpdateCheckNotifier.getInstance().notifyState(isUpdated);
        if (isUpdated) {
            // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
            Intent intent = new Intent(context, BBSUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A failed start is only logged, and no toast is shown for it.
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else if (settings.getUpdateState() == 2) {
            activity.showToast(R.string.no_need_update, Toast.LENGTH_SHORT);
        } else {
            activity.showToast(R.string.shell_update_check_failed, Toast.LENGTH_SHORT);
        }
    }
}
