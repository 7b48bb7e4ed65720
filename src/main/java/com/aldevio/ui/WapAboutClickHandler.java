/*
 * Lets the about page's JavaScript check for and download updates through @JavascriptInterface
 * methods, both driven by the shared AppConfig and ApkDownloader instances.
 */
package com.aldevio.ui;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import unnamed.ReleaseSessionRunnable;
import unnamed.OpenUrlRunnable;
import unnamed.TrackPath;
import unnamed.JsBridge;
import unnamed.TaskQueue;
import unnamed.ApkDownloader;
import unnamed.AppConfig;
import unnamed.BaseActivity2;

public class WapAboutClickHandler extends JsBridge {

        public final WapAboutActivity activity;
        WapAboutClickHandler(WapAboutActivity activity,
                        BaseActivity2 uiActivity) {
                super(uiActivity);
                this.activity=activity;
              
        }

        @JavascriptInterface
        public  int checkUpdate(){
                // Returns 1 only when the new version code and app size are both positive and an
                // update is available; every other path returns 0. When version info is missing
                // and state is not 1, it also queues an OpenUrlRunnable for the TrackPath path.
                int result=1;
                AppConfig appConfig=AppConfig.getInstance();
                if(appConfig.getNewVersionCode()>0&&appConfig.getAppSize()>0) {
                        if(appConfig.isUpdateAvailable())
                                return result;
                } else {
                 if (appConfig.getState() != 1) {
                        String pathUrl=TrackPath.getPath();
                        TaskQueue.execute(new OpenUrlRunnable(this, pathUrl));
                 }
                }
                return 0;
        }
        
        @JavascriptInterface
        public void downloadUpdate(){
              AppConfig appConfig=AppConfig.getInstance();
              ApkDownloader downloader = ApkDownloader.getInstance(activity);
              // A finished download is installed at once; otherwise a download starts only when
              // hasEnoughSpace reports true.
              if (downloader.isFileDownloaded()) {
                 downloader.installApk(false);
              } else {
                  boolean hasSD = ApkDownloader.getInstance(activity.getApplicationContext()).hasEnoughSpace(true);
                  if(hasSD){
                      // Makes the download visible: not silent, with a notification shown.
                      appConfig.setDownloadSilent(false);
                      appConfig.setShowNotification(true);
                      // States other than 4 show a toast and queue ReleaseSessionRunnable with the
                      // downloader. State 4 and resumable only shows the toast without queuing a
                      // task. State 4 and not resumable shows nothing.
                      if(appConfig.getState()!=4){
                         activity.showToast("开始下载...", Toast.LENGTH_SHORT);
                          TaskQueue.execute(new ReleaseSessionRunnable(
                              this,downloader));
                      } else if  (appConfig.getState()==4&&appConfig.isResumable())
                                 activity.showToast("开始下载...", Toast.LENGTH_SHORT);
                       }
              }
        }

}
