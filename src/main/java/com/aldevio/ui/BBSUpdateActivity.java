/*
 * Shows the pending update from the AppConfig singleton in a dialog-sized window and lets the user
 * install an APK that is already downloaded or start the download. While it exists, the activity
 * is published as BBSReceiver.currentActivity, and onDestroy clears that again. bindData reads the
 * configuration, the ApkDownloader singleton and the expected APK path. onClick then acts on the
 * same downloader and always finishes the screen after the update button.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.app.BBSReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.ApkDownloader;
import unnamed.AppConfig;
import unnamed.BaseActivity2;
import unnamed.BBSUpdateRunnable;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.TaskQueue;

public class BBSUpdateActivity extends BaseActivity2 implements View.OnClickListener {
    private AppConfig updateInfo;
    private ApkDownloader downloadManager;
    private String updateUrl;

    /**
     * Static accessors expose the private configuration and downloader to other classes.
     */
    public static AppConfig getUpdateInfo(BBSUpdateActivity instance) {
        return instance.updateInfo;
    }

    public static ApkDownloader getDownloadManager(BBSUpdateActivity instance) {
        return instance.downloadManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBSReceiver.currentActivity = this;
        getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window width is 94% of the screen width in pixels: 1080 px gives (int) 1015.2 =
        // 1015.
        int width = (int) (dm.widthPixels * 0.94);
        setContentView(R.layout.dia_update_bbs);
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        try {
            // setCloseOnTouchOutside(false) is reached by reflection. When the window class has no
            // such method, or the call fails, the exception is printed and setup goes on with the
            // window's default behaviour.
            Method method = getWindow().getClass().getMethod("setCloseOnTouchOutside", boolean.class);
            method.invoke(getWindow(), false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        bindData();
    }

    /**
     * 显示更新信息
     */
    private void bindData() {
        updateInfo = AppConfig.getInstance();
        downloadManager = ApkDownloader.getInstance(this);
        // Expected location of the downloaded APK: the download directory joined with the APK file
        // name.
        updateUrl = StoragePaths.getDownloadPath(this) + ApkDownloader.getApkFileName();
        TextView apksize = (TextView) this.findViewById(R.id.tv_app_size);
        String size = Formatter.formatFileSize(this, updateInfo.getAppSize());
        // With the file already present, the button offers to install the version, that path is
        // stored as the APK path, the free-traffic view appears and the size is struck through.
        if (downloadManager.isFileDownloaded()) {
            ((TextView) this.findViewById(R.id.tv_update_btn)).setText(getLocalizedFormat(
                    R.string.update_install, new Object[]{updateInfo.getVersionName()}));
            updateInfo.setApkPath(updateUrl);
            this.findViewById(R.id.free_traffic).setVisibility(View.VISIBLE);
            SpannableString sp = new SpannableString(size);
            sp.setSpan(new StrikethroughSpan(), 0, size.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            apksize.setText(sp);
        } else {
            apksize.setText(size);
        }

        Logger.error("nemo " + updateInfo);
        ((TextView) this.findViewById(R.id.tv_version)).setText(getLocalizedFormat(
                R.string.version_text, new Object[]{updateInfo.getVersionName()}));
        ((TextView) this.findViewById(R.id.tv_desc_title)).setText(getLocalizedFormat(
                R.string.update_title, new Object[]{updateInfo.getVersionName()}));
        ((TextView) this.findViewById(R.id.tv_update_desc)).setText(updateInfo.getDescription());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.tv_update_btn:
                // A downloaded file is installed directly. Otherwise the download runs on
                // TaskQueue only when there is enough space; with too little space nothing starts.
                if (downloadManager.isFileDownloaded()) {
                    downloadManager.installApk(false);
                } else {
                    boolean enough = ApkDownloader.getInstance(getApplicationContext())
                            .hasEnoughSpace(true);
                    if (enough) {
                        showToast("\u5f00\u59cb\u4e0b\u8f7d...", 0);
                        TaskQueue.execute(new BBSUpdateRunnable(this));
                    }
                }
                // Reached on every update-button path, so the dialog closes whether or not a
                // download began.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reference set in onCreate.
        BBSReceiver.currentActivity = null;
        super.onDestroy();
    }

}
