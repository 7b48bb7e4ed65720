package com.braranix.hoclib.adlib;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import unnamed.AdKeys;
import unnamed.AdLog;

/**
 * Downloads the app an ad page links to, through the system download manager (progress and
 * completion show in the notification shade).
 */
public class DownloadService {

    /**
     * @param kind   the caller's download kind ("b" from the ad pages), logged with the URL
     * @param bundle the URL under {@link AdKeys#KEY_URL} or {@link AdKeys#DOWNLOAD_URL}, optionally
     *               the app name under {@link AdKeys#APP_NAME}
     */
    public static void start(Context context, String kind, Bundle bundle) {
        // KEY_URL wins; DOWNLOAD_URL is read only when it is missing or empty.
        String url = bundle.getString(AdKeys.KEY_URL);
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString(AdKeys.DOWNLOAD_URL);
        }
        if (TextUtils.isEmpty(url)) {
            // Without a URL nothing is logged or enqueued.
            return;
        }
        AdLog.log("DownloadService", kind + " " + url);
        try {
            Uri uri = Uri.parse(url);
            // A URL with no path has no last segment, so the fallback name is used.
            String fileName = uri.getLastPathSegment();
            if (TextUtils.isEmpty(fileName)) {
                fileName = "download.apk";
            }
            String title = bundle.getString(AdKeys.APP_NAME);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(TextUtils.isEmpty(title) ? fileName : title);
            // The download manager records the file as an APK.
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved under the app's own external files directory, which is removed with the app.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            AdLog.logWarn("DownloadService", String.valueOf(e));
        }
    }
}
