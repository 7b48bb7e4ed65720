package com.teltenor.downloaderlib.core;

import android.content.Context;
import android.util.Log;

import com.teltenor.downloaderlib.FileValidator.IDMDownloaderValidatorCallback;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): the SDK's download engine, not rebuilt: it takes tasks and downloads nothing.
 */
public class DMDownloader {
    private static final String TAG = "DMDownloader";

    public DMDownloader(Context context) {
    }

    public void setListener(DownloadListener2 listener) {
    }

    public void setValidatorCallback(IDMDownloaderValidatorCallback callback) {
    }

    public void addTask(String url, String userInfo, boolean allowCellData, String targetDirectory) {
        addTask(url, userInfo, allowCellData, targetDirectory, null);
    }

    public void addTask(String url, String userInfo, boolean allowCellData, String targetDirectory, String backupUrl) {
        Log.i(TAG, "not downloaded (no download engine in this build): " + url);
    }

    public void resumeTasks() {
    }

    public void onNetworkDisconnected() {
    }
}
