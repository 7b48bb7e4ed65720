package com.priravan.plugin.push;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the app-update push plugin com.priravan.plugin.push (outside code, not in the
 * tree): the methods AppUpdatePushService forwards to; it keeps the service and pushes nothing.
 */
public class Plugin {
    private static final String TAG = "PushPlugin";
    private Service service;

    public void setServiceContext(Service service) {
        this.service = service;
    }

    public void onCreate() {
        Log.i(TAG, "created for " + service);
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "start " + startId + ": " + intent);
    }

    public void onBind(Intent intent) {
        Log.i(TAG, "bind: " + intent);
    }

    public void onUnbind(Intent intent) {
        Log.i(TAG, "unbind: " + intent);
    }

    public void onDestroy() {
        service = null;
    }
}
