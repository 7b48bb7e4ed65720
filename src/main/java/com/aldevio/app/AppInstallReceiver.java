/*
 * Listens for package-installed broadcasts, and when the market package "cn.ralrenex.market" is
 * installed, replays every queued PendingInstall through InvokeMarketServiceConnection.downloadApp
 * and then empties the queue. The queue is a static list, so it is shared by all receiver
 * instances in the process and outlives a single broadcast.
 */
package com.aldevio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldevio.control.InvokeMarketServiceConnection;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/**
 * 安装广播监听, 当接收到包安装，主要是监听市场包的安装
 */
public class AppInstallReceiver extends BroadcastReceiver {

    class PendingInstall {
        private String packageName;
        private String payload;

        @Override
        public boolean equals(Object other) {
            // Equality looks only at packageName, so entries for the same package with different
            // payloads compare equal.
            return packageName.equals(((PendingInstall) other).packageName);
        }
    }

    private static List<PendingInstall> pendingInstalls = new ArrayList<PendingInstall>(5);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("AppInstallReceiver onReceive:" + intent.getAction() + "," + pendingInstalls.size());
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getDataString();
            if (packageName != null && packageName.startsWith("package:")) {
                // The data string has the form "package:<name>", so removing the prefix leaves the
                // bare package name.
                packageName = packageName.replace("package:", "");
            }
            Logger.debug("AppInstallReceiver packageName:" + packageName);
            if ("cn.ralrenex.market".equals(packageName)) {
                for (PendingInstall pendingInstall : pendingInstalls) {
                    InvokeMarketServiceConnection connection = InvokeMarketServiceConnection.getInstance(context.getApplicationContext());
                    connection.downloadApp(pendingInstall.packageName, "", pendingInstall.payload, null);
                }
                // Cleared after the loop so that each queued entry is sent to the market only
                // once.
                pendingInstalls.clear();
            }
        }
    }
}
