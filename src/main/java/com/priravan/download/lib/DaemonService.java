/*
 * Started service that runs one download per start request and controls the foreground state.
 * onStart either leaves the foreground and drops the downloading notification when asked, or looks
 * up the download record for the given app id and queues a DownloadTask on BackgroundTaskQueue.
 * The running instance is kept in a static field from onCreate to onDestroy so that the static
 * stopForegroundCompat can act on it. With no instance, that method does nothing.
 */
package com.priravan.download.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

import unnamed.BackgroundTaskQueue;
import unnamed.DownloadController;
import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.Logger;
import unnamed.ReflectUtils;

public class DaemonService extends Service {

    /*
     * 是否需要开启foreground Service
     */
    private static boolean foregroundEnabled = true;

    /**
     * Set in onCreate and cleared in onDestroy through the synchronized setter.
     */
    private static DaemonService instance;

    private static synchronized void setInstance(DaemonService srv) {
        instance = srv;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // A clear request ends handling of this intent; no download is started.
            boolean clearNotify = intent.getBooleanExtra("EXT_CLEAR_NOTIFI_DOWNLOADING", false);
            if (clearNotify) {
                stopForegroundCompat();
                DownloadNotifier.getInstance(this).clearDownloadingNotification();
                return;
            }

            // -1 is the default for a missing extra, and the request is then ignored, just as it
            // is when no download record exists.
            long appId = intent.getLongExtra("EXTRA_DOWNLOAD_APP_ID", -1);
            if (appId == -1) {
                Logger.warn("Download Service appId is null return !!");
                return;
            }
            AnzhiDownloadInfo dInfo = DownloadController.getInstance(this).getDownloadInfo(appId);
            if (dInfo == null) {
                Logger.warn("Download Service dInfo is null return !!");
                return;
            }
            // The work goes to the background queue so that onStart returns without running the
            // download itself.
            DownloadTask dmt = new DownloadTask(this, dInfo);
            dmt.setController(DownloadController.getInstance(this));
            BackgroundTaskQueue.execute(dmt);
        }

    }

    public static void stopForegroundCompat() {
        if (instance != null) {
            // Called by reflection on Service: stopForeground(true), which also removes the
            // notification, from SDK 5 on, and setForeground(false) before that.
            if (Build.VERSION.SDK_INT >= 5) {
                ReflectUtils.invokeMethod(Void.class, Service.class, "stopForeground",
                        new Class[]{boolean.class}, instance, new Object[]{true});
            } else {
                ReflectUtils.invokeMethod(Void.class, Service.class, "setForeground",
                        new Class[]{boolean.class}, instance, new Object[]{false});
            }
        }
    }

    @Override
    public void onCreate() {
        setInstance(this);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground before the reference is cleared, since stopForegroundCompat needs
        // instance.
        stopForegroundCompat();
        setInstance(null);
        super.onDestroy();

    }
}
