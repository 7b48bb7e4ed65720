/*
 * Turns system package and connectivity broadcasts into calls on DownloadController. Install and
 * removal events pass through two static last-package markers, so a repeated broadcast for the
 * same package is acted on once. Connectivity events pass through a static last-state pair, so
 * only real transitions reach the controller. The static fields last for the process, so every
 * receiver instance shares this filtering state.
 */
package com.priravan.download.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.DownloadController;
import unnamed.Logger;
import unnamed.StringUtils;

public class AnzhiApkReceiver extends BroadcastReceiver {

    private static String lastInstalledPackage = "";
    private static String lastRemovedPackage = "";
    /**
     * Null until the first connectivity broadcast, so the first such event is always acted on.
     */
    private static Boolean lastNetworkConnected;
    /**
     * Public and static; -2 is neither a network type nor the -1 used below for no active network.
     */
    public static int lastNetworkType = -2;

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.debug("AnzhiApkReceiver Receive action: " + action);
        // The package name comes from the intent's data string, e.g. "package:com.example.app"
        // gives "com.example.app".
        String packageName = extractPackageName(intent.getDataString());
        boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        PackageInfo packageInfo = null;

        // Lookup failures, such as for a package already removed, are logged and leave packageInfo
        // null, which is still passed on.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Logger.debug(e);
        }

        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            // A re-install clears the removal marker, so a later removal of the same package is
            // not taken for a repeat.
            if (packageName.equals(lastRemovedPackage)) {
                lastRemovedPackage = "";
            }
            // 防重处理
            if (!packageName.equals(lastInstalledPackage) || isReplace) {
                // Reached for a package not just recorded, or for any replace: two PACKAGE_ADDED
                // events for the same new package reach the controller once, while each update
                // does. Package info is refreshed only for a fresh install.
                lastInstalledPackage = packageName;
                if(!isReplace){
                    DownloadController downloadTaskService = DownloadController.getInstance(context);
                    downloadTaskService.refreshPackageInfo(packageName, packageInfo);
                }
                DownloadController.getInstance(context).onPackageAdded(packageName,isReplace);
            }

        } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            // Removal clears the install marker so that re-installing the same package is handled.
            if (packageName.equals(lastInstalledPackage)) {
                lastInstalledPackage = "";
            }
            // A second removal broadcast for the same package is dropped and resets the marker, so
            // a third would be handled again.
            if (packageName.equals(lastRemovedPackage)) {
                lastRemovedPackage = "";
            } else {
                lastRemovedPackage = packageName;

                // On a replace, the controller's package info is refreshed before it is told of
                // the removal.
                if (isReplace) {
                    DownloadController.getInstance(context).refreshPackageInfo(packageName, packageInfo);
                }
                DownloadController.getInstance(context).onPackageRemoved(packageName, isReplace);
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = info != null && info.isConnected();
            // No active network counts as disconnected, with type -1.
            int netType = info != null ? info.getType() : -1;
            Logger.info("Current network changed netType=" + netType);
            // Traces: first Wi-Fi connect calls onWifiConnected; the same Wi-Fi again does
            // nothing; a switch from Wi-Fi to mobile calls onNonWifiNetwork; a disconnect after
            // being connected marks the state disconnected and calls onNonWifiNetwork; a second
            // disconnect does nothing.
            if ((lastNetworkConnected != null && !lastNetworkConnected) || isConnected) {
                if ((lastNetworkConnected != null && lastNetworkConnected && lastNetworkType == netType) || !isConnected) {
                } else {
                    lastNetworkConnected = true;
                    lastNetworkType = netType;
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        DownloadController.getInstance(context)
                                .onWifiConnected();
                    } else {
                        DownloadController.getInstance(context).onNonWifiNetwork();
                    }
                }
            } else {
                lastNetworkConnected = false;
                DownloadController.getInstance(context).onNonWifiNetwork();
            }
        }
    }

    /**
     * Returns the text after the first "package:", or null if that marker is absent. Input that
     * StringUtils.isEmpty reports as empty, or a marker that ends the string, is returned
     * unchanged; e.g. "package:" alone stays "package:".
     */
    private String extractPackageName(String intentPackageData) {
        String callbackString = intentPackageData;
        if (!StringUtils.isEmpty(intentPackageData)) {
            int prefixLength = "package:".length();
            int dataEnd = intentPackageData.indexOf("package:");
            if (dataEnd != -1) {
                int dataStart = dataEnd + prefixLength;
                if (dataStart >= prefixLength && dataStart < intentPackageData.length()) {
                    callbackString = intentPackageData.substring(dataStart);
                }
            } else {
                callbackString = null;
            }
        }
        return callbackString;
    }
}
