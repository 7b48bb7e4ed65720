/*
 * Handles notification-bar intents for ad-SDK app downloads. onStartCommand passes each intent to
 * handleCommand, which reads the "action", "id" and "internalStatusKey" extras. Depending on the
 * action, it dismisses the notification with that id, asks the global download controller to
 * change the task's status, or removes the task. The same long id serves as both download id and
 * notification id.
 */
package com.aldevio.app;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

import unnamed.TTAdManagerHolder;

/**
 * 通知栏Intent 处理
 */
public class AppDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported, so this service is reachable only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理启动意图，主要是为了处理通知栏消息
     */
    private void handleCommand(Intent intent) {
        if (intent != null) {
            // A missing action defaults to 0, which only cancels the notification; a missing id or
            // status key defaults to -1.
            int action = intent.getIntExtra("action", 0);
            long id = intent.getLongExtra("id", -1L);
            int internalStatusKey = intent.getIntExtra("internalStatusKey", -1);
            TTGlobalAppDownloadController downloadController = TTAdManagerHolder.get(getApplicationContext())
                    .getGlobalAppDownloadController(getApplicationContext());
            // Actions 1 and 2 only change status, 3 cancels the notification before changing
            // status, and 4 removes the task before cancelling; any other value does nothing.
            switch (action) {
                case 0:
                    cancelNotification(id);
                    break;
                case 1:
                case 2:
                    downloadController.changeDownloadStatus(internalStatusKey, id);
                    break;
                case 3:
                    cancelNotification(id);
                    downloadController.changeDownloadStatus(internalStatusKey, id);
                    break;
                case 4:
                    downloadController.removeDownloadTask(id);
                    cancelNotification(id);
                    break;
                default:
                    break;
            }
        }
    }

    // 取消对应id的通知
    private void cancelNotification(long id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The long id is narrowed to int, so only its low 32 bits have to match the posted
            // notification's id.
            notificationManager.cancel((int) id);
        }
    }
}
