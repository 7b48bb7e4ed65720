/*
 * Checks for an app update, downloads the new APK into the download directory, verifies it and
 * opens the system installer, all through one shared instance. downloadFromUrl runs the update
 * request and fills the shared AppConfig with the result. startDownload then creates an empty file
 * and streams the APK into it through downloadContent; when auto-install is on, it checks the file
 * with isFileDownloaded before calling installApk. Each step records a numeric state on that
 * AppConfig and pushes it to the registered listeners unless the download is silent. Both entry
 * points block on network and file work in the caller's thread, and neither starts while the state
 * is 1 or 4.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import org.apache.http.conn.ClientConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载者APK并监听状态,apk下载的真正的执行者，
 * 必须是单件模式的
 */
public class ApkDownloader {

    /** The download info. */
    private AppConfig downloadInfo;
    
    /**
     * Kept for the singleton's lifetime; getInstance uses only the context of its first call.
     */
    private Context context;
    
    private AppHttpClient httpClient = null;
    
    private File apkFile;
    
    /**
     * Receives the outcome of each update check through saveUpdateState: 1 when an update is
     * available, 2 when none is, 0 on any other response.
     */
    private AppPreferences appSettings;

    /** The listeners. */
    private List listeners;

    /** The instance. */
    private static ApkDownloader instance;    
    
    /**
     * Instantiates a new downloader.
     * 
     * @param context
     *            the context
     */
    private ApkDownloader(Context context) {
        this.context = context;
        listeners = new LinkedList();
        // AppConfig is itself a singleton, so this state is shared with getApkFileName and any
        // other holder of it.
        downloadInfo = AppConfig.getInstance();
        appSettings = AppPreferences.getInstance(this.context);
    }
    
 // Getter
    public AppConfig getDownloadInfo() {
        return downloadInfo;
    }   
    
    /**
     * Gets the single instance of ApkDownloader.
     * 
     * @param context
     *            the context
     * 
     * @return single instance of ApkDownloader
     */
    public synchronized static ApkDownloader getInstance(Context context) {
        // Synchronized so that concurrent first calls still build one instance.
        if (instance == null) {
            instance = new ApkDownloader(context);
        }
        return instance;
    }    

    public void startDownload(){
        // States 1 and 4 are set by downloadFromUrl and by this method, so a call during an update
        // check or a running download returns at once.
        if (downloadInfo.getState() == 1 || downloadInfo.getState() == 4) {
            return;
        }
        // Progress restarts from zero because createDownloadFile truncates the file to nothing.
        downloadInfo.setCurrentSize(0);
        downloadInfo.setState(4);
        notifyListeners(downloadInfo);
        
        if (createDownloadFile()) {
            // State 5 ends the download here, and again inside downloadContent before any read;
            // this class never sets it, so only another holder of the shared AppConfig can.
            if(downloadInfo.getState() != 5) {
                if(downloadContent()) {
                    if (downloadInfo.isAutoInstall()) {
                        // With auto-install on, a file that fails verification ends in state 6 and
                        // the installer is not opened. With auto-install off, the download stops
                        // at the state 7 set by downloadContent.
                        if (isFileDownloaded()) {
                            installApk(false);
                        } else {
                            downloadInfo.setState(6);
                            notifyListeners(downloadInfo);
                        }
                    }
                }
            }
        }
    }
    
    public boolean hasEnoughSpace(boolean showToast){
        // A null downloadInfo skips the check and returns true.
        if(downloadInfo != null){
            long freeSpace = DeviceInfo.getFreeSpace(StoragePaths.getDownloadPath(context));
                
            // Free space must be strictly greater than the expected size: with a total of
            // 10,000,000 bytes and exactly 10,000,000 bytes free, the check fails.
            if(freeSpace<=downloadInfo.getTotalSize()){
                if(showToast)
                    BBSApplication.getAppInstance().showToast("存储空间不足，请释放空间后再试",Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }
    
    public boolean downloadFromUrl(String downloadUrl){       
        // Same guard as startDownload; state 1 then stays set while the request blocks, so a
        // second check cannot overlap.
        if (downloadInfo.getState() == 1 || downloadInfo.getState() == 4) {
            return false;
        }
        downloadInfo.setState(1);
        notifyListeners(downloadInfo);
        
        int localVersionCode = BBSApplication.getVersionCode();       
        AppUpdateProtocol appUpdateRequest = new AppUpdateProtocol(context);
        appUpdateRequest.setPath(downloadUrl);
        // Stored before the request so that the local version sits in the shared AppConfig
        // alongside the result.
        downloadInfo.setOldVersionCode(localVersionCode);
        // execute() sends the request and returns the HTTP status code, with the parsed response
        // written into downloadInfo.
        int code = appUpdateRequest.setInput(localVersionCode).setOutput(downloadInfo).execute();
        // Only a 200 response that reports an update returns true, with state 8. A 304, a 200
        // without an update and any other status all end in state 9 and differ only in the saved
        // update state.
        if (code == 304) {
            downloadInfo.setState(9);
            notifyListeners(downloadInfo);
            appSettings.saveUpdateState(2);
        } else if (code == 200) {
            if(downloadInfo.isUpdateAvailable()){
                downloadInfo.setState(8);
                notifyListeners(downloadInfo);
                appSettings.saveUpdateState(1);
                return true;    //return success
            }else{
                downloadInfo.setState(9);
                notifyListeners(downloadInfo);
                appSettings.saveUpdateState(2);
            }
        }else {
            downloadInfo.setState(9);
            notifyListeners(downloadInfo);
            appSettings.saveUpdateState(0);
        }
        return false;
    }    
    
    public boolean createDownloadFile(){
        // installApk and isFileDownloaded build the same path, so all three must see the same
        // version values in AppConfig.
        String downloadPath = StoragePaths.getDownloadPath(context)
                + getApkFileName();
        Logger.error("download path " + downloadPath);
        boolean created = false;
        try {
            apkFile = new File(downloadPath);
            // Deleting first guarantees an empty file, which matters because downloadContent opens
            // it in append mode.
            apkFile.delete();
            boolean result = apkFile.createNewFile();

            if (!result) {
                // When creation fails, the directory is created, status 6 is reported and false is
                // returned, so startDownload stops and this method must be called again.
                StoragePaths.createDirOnExternal(context, downloadPath);
                downloadInfo.setState(6);
                notifyListeners(downloadInfo);
            } else {
                // A file in the app's cache directory is otherwise private. Mode 701 lets other
                // processes pass through the directory and 604 lets them read the file, which the
                // installer opened by installApk needs.
                if (StoragePaths.isInCacheDir(context, downloadPath)) {
                    String cacheDirPath = context.getCacheDir()
                            .getAbsolutePath();
                    FileUtils.chmod(cacheDirPath,
                            "701");
                    FileUtils.chmod(downloadPath,
                            "604");
                }
                // The path is recorded only once the file exists, and created becomes true only on
                // this branch.
                downloadInfo.setApkPath(downloadPath);
                created = result;
            }
        } catch (IOException e) {
            Logger.error(e);
            // Each IOException is sent as a failure report before the state is set to 6.
            new FailureReportRequest(context)
                    .setInput(e.toString()).execute();
            downloadInfo.setState(6);
            notifyListeners(downloadInfo);
        }
        return created;
    }

    private boolean downloadContent() {
        boolean downloaded = false;
        // Either null ends with false and no state change.
        if(downloadInfo == null||context == null){
            return false;
        }
        // Lowers the priority of the calling thread itself, and it stays lowered after this method
        // returns.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        
        AppHttpClient client;
        try {
            client = AppHttpClient.createClient(context);
            
        } catch (ApiException e1) {
            // A client that cannot be created sets state 6 before any request is made.
            Logger.error(e1);
            downloadInfo.setState(6);
            notifyListeners(downloadInfo);
            return downloaded;
        }
        
        if (downloadInfo.getState() == 5){
            return downloaded;
        }  
        
        byte[] readBytes = new byte[4096];
        int readTotal = 0;
        int result;
        FileOutputStream fos = null;
        InputStream is;

        // The first element of the returned array is the response stream; a null stream sets state
        // 6.
        Object[] connInfo = ForumHttpClient.getInstance(context).downloadWithInfo(client, downloadInfo.getUrl(), 1);
        is = (InputStream) connInfo[0];
        
        if (is == null) {
            downloadInfo.setState(6);
            notifyListeners(downloadInfo);
            return false;
        }

        try {
            // Append mode adds to the empty file left by createDownloadFile; calling this without
            // that step would add to stale data.
            fos = new FileOutputStream(apkFile, true);
            while ((result = is.read(readBytes)) != -1) {
                //下载中途可能会被取消或者完成
                if(downloadInfo.getState()!=4) {
                    // Returns without changing the state or removing the partial file; the finally
                    // block still closes the streams.
                    return false;
                }
                if (result > 0) {
                    readTotal += result;
                    fos.write(readBytes, 0, result);
                    fos.flush();
                    // readTotal is the running byte count that listeners see through
                    // getCurrentSize on each progress call.
                    downloadInfo.setCurrentSize(readTotal);
                    if (downloadInfo.getState()==4){
                        notifyProgress(downloadInfo);
                    } else {
                        return false;
                    }
                } else {
                    // A read of zero bytes counts as a failure.
                    downloadInfo.setState(6);
                    notifyListeners(downloadInfo);
                    return false;
                }
            }
            // Success needs the exact expected length: with a total of 5,000,000 bytes, a stream
            // that ends after 4,999,000 gives state 6 instead of 7.
            if(readTotal==downloadInfo.getTotalSize())  {                
                downloadInfo.setState(7);
                notifyListeners(downloadInfo);
                Logger.error("jdoe download update pkg success");
                return true;
            }else{
                //文件大小不对
                downloadInfo.setState(6);
                notifyListeners(downloadInfo);
                return false;
            }
        } catch (IOException e) {           
            e.printStackTrace();
            downloadInfo.setState(6);
            notifyListeners(downloadInfo);
        } finally {           
            // Runs on every exit from the try, early returns included, so both streams get closed;
            // errors while closing are dropped.
            try {
                if (is != null) {
                    is.close();
                }
                
                if (fos != null) {
                    fos.close();
                }
                if (httpClient != null) {
                    ClientConnectionManager manner = httpClient
                            .getConnectionManager();
                    manner.closeExpiredConnections();
                    httpClient = null;
                }
            } catch (IOException e) {
                // ignored while closing
            }
        }
        
        // Reached only after an IOException is caught, since every other path through the try
        // returns.
        downloadInfo.setState(6);
        notifyListeners(downloadInfo);
        return downloaded;
    }    
    

    /**
     * show install.
     */
    public void installApk(boolean clearAll) {
        if (downloadInfo != null) {
            // Clears the notification for a finished download before the installer is launched.
            UpdateNotifier.getInstance(context).cancelDownloaded();
            // The path the download writes to, from the update info; a process started by the
            // notification's tap has not recorded it yet.
            downloadInfo.setApkPath(StoragePaths.getDownloadPath(context) + getApkFileName());
            // A missing file shows a toast and returns without starting anything.
            if(!new File(downloadInfo.getApkPath()).exists()){
                BBSApplication.getAppInstance().showToastResource(R.string.apk_file_not_exist,Toast.LENGTH_SHORT);
                return;
            } 
            
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(clearAll?Intent.FLAG_ACTIVITY_CLEAR_TOP:Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI with the package-archive MIME type asks the system to open the installer
            // for this APK.
            intent.setDataAndType(Uri.parse("file://" + downloadInfo.getApkPath()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Any failure to start the activity, such as no handler for the intent, is only
                // logged.
                context.startActivity(intent);
            }catch(Throwable e){
                Logger.warn(e);
            }
        }
    }

    /**
     * Adds the listener.
     * 
     * @param listener
     *            the listener
     */
    public void addListener(DownloadListener listener) {
    	
        synchronized (listeners) {
            // Null and already registered listeners are ignored, so each listener is called once
            // per event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Notify listeners.
     * 
     * @param status
     *            the status
     */
    private void notifyListeners(AppConfig status) {
        // A silent download still updates its state; only the callbacks are skipped. Listeners run
        // on the downloading thread while the list is locked, so a slow listener slows the read
        // loop.
        if(!downloadInfo.isDownloadSilent()){
            synchronized (listeners) {
                for (Iterator iter = listeners.iterator(); iter.hasNext();) {
                    DownloadListener listener = (DownloadListener) iter.next();
                    listener.onStatusChanged(status);
                }
            }
        }
    }
    
    private void notifyProgress(AppConfig status) {
        // Called after each chunk of up to 4096 bytes, so listeners may receive many calls per
        // download.
        if(!downloadInfo.isDownloadSilent()){
            synchronized (listeners) {
                for (Iterator iter = listeners.iterator(); iter.hasNext();) {
                    DownloadListener listener = (DownloadListener) iter.next();
                    listener.onProgress(status);
                }
            }
        }
    }    
    
    /**
     * Checks if is file downloaded .检查是否下载好
     * 
     * @return true, if is file downloaded
     */
    public boolean isFileDownloaded() {
        // 检查文件是否存在
        String downloadPath = StoragePaths.getDownloadPath(context)
                + getApkFileName();
        // Verification recomputes the path instead of using the stored apkPath.
        File downloadedFile = new File(downloadPath);
        // 再断言文件是在
        boolean result = false;
        try {
            Logger.error("isFileDownloaded " + downloadedFile.exists() + ":"
                    + (downloadedFile.length() == downloadInfo.getTotalSize())
                    + ":");
            // Every check must pass: the file exists, is a regular file, has exactly the expected
            // length, carries the same signature as the installed app's APK, and has a versionCode
            // no lower than the expected new version code. For example, an expected code of 120
            // against an archive with 119 gives false.
            if (downloadedFile.exists() && downloadedFile.isFile()
                    && (downloadedFile.length() == downloadInfo.getTotalSize())) {
                String down = DeviceInfo.getSignature(downloadPath);
                String myself = DeviceInfo.getSignature(context
                        .getApplicationInfo().publicSourceDir);

                if (down != null && down.equals(myself)) {
                    result = true;

                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(downloadPath, 0);

                    if (downloadInfo.getNewVersionCode() > info.versionCode) {
                        result = false;
                        Logger.error("jdoe new version is newer than downloaded "
                                + downloadInfo.getNewVersionCode()
                                + ":"
                                + info.versionCode);
                    } 
                } else {
                    Logger.error("jdoe signature is diffrent");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getApkFileName() {
        // Built from the shared AppConfig: a version name of 2.1 and a new version code of 35 give
        // ForumApp_2.1_35.apk.
        return "ForumApp_" + AppConfig.getInstance().getVersionName() + "_"
                + AppConfig.getInstance().getNewVersionCode()
                + ".apk";
    }    
}
