package unnamed;

import android.content.Intent;

import com.aldevio.SplashActivity;
import com.aldevio.ui.BBSUpdateActivity;

/**
 * Splash loading job that keeps the splash visible for a minimum time and then starts the main
 * screen. Afterwards it runs the update check, startup data load, update download logic, splash
 * refresh and crash-log upload, in that order, on the calling thread.
 */
public class SplashLoadRunnable implements Runnable {
    final SplashActivity activity;
    final String channel;

    public SplashLoadRunnable(SplashActivity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        long costTime = System.currentTimeMillis() - SplashActivity.getStartTime(activity);
        // Sleeps for 1500 minus elapsed milliseconds, so the main screen opens at least 1.5 s
        // after start. For example, 400 ms elapsed gives a 1100 ms sleep. If 1500 ms or more have
        // already passed, there is no sleep.
        if (costTime < 1500) {
            try {
                Thread.sleep(2000 - costTime - 500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        SplashActivity.startMainFor(activity);
        SplashActivity.checkUpdateFor(activity);
        SplashActivity.loadStartupDataFor(activity);

        // The result of downloadFromUrl is stored as the update flag and sent to listeners whether
        // it is true or false.
        boolean isUpdated = ApkDownloader.getInstance(activity.getApplicationContext()).downloadFromUrl(channel);
        AppPreferences settings = AppPreferences.getInstance(activity.getApplicationContext());
        settings.saveUpdateFlag(isUpdated);
        UpdateCheckNotifier.getInstance().notifyState(isUpdated);
        int latestVersion = AppConfig.getInstance().getNewVersionCode();
        if (isUpdated) {
            // 自动下载
            if (NetworkInfoUtils.isNetworkAvailable(activity.getApplicationContext()) && !ApkDownloader.getInstance(activity.getApplicationContext()).isFileDownloaded()
                && ApkDownloader.getInstance(activity.getApplicationContext()).hasEnoughSpace(false)) {
                TaskQueue.execute(new SilentDownloadRunnable(this));
            }

            // The new-version notice and update screen appear once per latest version. The version
            // is saved before it is shown, so a failed launch is not retried.
            if (latestVersion != SplashActivity.getSettings(activity).getToastedVersion()) {
                SplashActivity.getSettings(activity).saveToastedVersion(latestVersion);

                if (ApkDownloader.getInstance(activity).isFileDownloaded()) {
                    AppConfig app = AppConfig.getInstance();
                    // If the file is already downloaded, status 7 is reported instead of the
                    // new-version notification.
                    app.setState(7);
                    UpdateNotifier.getInstance(activity.getApplicationContext()).onStatusChanged(app);
                } else {
                    UpdateNotifier.getInstance(activity.getApplicationContext()).showNewVersionNotification(AppConfig.getInstance());
                }
                Intent it = new Intent(activity.getApplicationContext(), BBSUpdateActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.getApplicationContext().startActivity(it);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        SplashManager.getInstance(activity.getApplicationContext()).refreshSplash();
        if (NetworkInfoUtils.isNetworkAvailable(activity.getApplicationContext())) {
            String logs = CrashHandler.readLogs(activity);
            if (!StringUtils.isEmpty(logs)) {
                ExceptionUploadProtocol protocol = new ExceptionUploadProtocol(activity);
                // Crash logs are cleared only after an upload that returns 200, so failed uploads
                // are kept for the next run.
                if (200 == protocol.setInput(logs, SplashActivity.getRomVersionFor(activity)).execute()) {
                    CrashHandler.clearLogs(activity);
                }
            }
        }
    }
}
