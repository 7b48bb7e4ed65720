/*
 * Reacts to notification click broadcasts. An update click opens BBSUpdateActivity unless another
 * activity is showing. A downloaded click installs the APK, a failed-download click retries
 * through startDownload, and a downloading click does nothing.
 */
package com.aldevio.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.aldevio.ui.BBSUpdateActivity;

import unnamed.Logger;
import unnamed.ReceiverRefreshRunnable;
import unnamed.TaskQueue;
import unnamed.ApkDownloader;
import unnamed.BaseActivity2;

public class BBSReceiver extends BroadcastReceiver
{
    /**
     * Not assigned in this class; a null or finishing activity counts as none showing.
     */
    public static Activity currentActivity; 

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger.verbose("BBSReceiver onReceive action->" + action);

        if ("com.aldevio.UPDATE_CLICK".equals(action))
        {
            if (currentActivity == null || currentActivity.isFinishing())
            {
                Intent i = new Intent(context, BBSUpdateActivity.class);
                // A receiver's context is not an activity, so NEW_TASK is required to start an
                // activity from it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
        else if("com.aldevio.DOWNLOADED_CLICK".equals(action))
        {
            ApkDownloader.getInstance(context).installApk(true);
        }
        else if("com.aldevio.DOWNLOADING_CLICK".equals(action))
        {
        }
        else if("com.aldevio.DOWNLOAD_FAILED_CLICK".equals(action))
        {
            startDownload(context);
        }
    }

    private void startDownload(Context context)
    {
        // Installs a file that has already been downloaded. Otherwise it starts a download only
        // when there is enough space, and does nothing when there is not.
        if (ApkDownloader.getInstance(context).isFileDownloaded())
        {
            ApkDownloader.getInstance(context).installApk(true);
        }
        else if (ApkDownloader.getInstance(context).hasEnoughSpace(true))
        {
            BaseActivity2.showToast2("开始下载...", Toast.LENGTH_SHORT);
            TaskQueue.execute(new ReceiverRefreshRunnable(this, context));
        }
    }
}
