/*
 * Runs downloads inside an Android bound service and relays their progress to client processes
 * through Messenger IPC. A client binds, sends MSG_BIND_CLIENT with a replyTo Messenger to
 * subscribe, then sends function messages that ServiceHandler turns into calls on the
 * DMDownloader. The downloader reports back through the DownloadListener2 callbacks. Each callback
 * packs the task fields into a Bundle and sends a callback message to every subscribed Messenger,
 * dropping any whose send fails. A NetworkMonitor receiver, registered in onCreate and
 * unregistered in onDestroy, resumes tasks when a network is connected and tells the downloader
 * when it is not.
 */
package com.teltenor.downloaderlib.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.teltenor.downloaderlib.FileValidator.IDMDownloaderValidatorCallback;
import com.teltenor.downloaderlib.Helper.DMDownloaderError;
import com.teltenor.downloaderlib.Helper.NetworkHelper;
import com.teltenor.downloaderlib.Helper.UrlListParser;
import com.teltenor.downloaderlib.core.DMDownloader;
import com.teltenor.downloaderlib.core.DownloadListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DMDownloaderService extends Service implements DownloadListener2 {
    private DMDownloader mDownloader;
    private NetworkMonitor mMonitor;
    private static final int POST_PROGRESS_TIME_STRIDE = 300;//300ms
    /**
     * Holds the time before which progress posts are skipped, not the time of the last post. A
     * post at t=1000 stores 1300, and the next one is accepted only once now >= 1300 + 300, at
     * t=1600.
     */
    private long mPostProgressTimestamp = 0;
    private Messenger mMessenger;

    /**
     * Shared by the handler (subscribe and unsubscribe) and the listener callbacks (broadcast).
     * Add and remove synchronize on the list itself, and a Messenger is stored at most once.
     */
    private ArrayList<Messenger> mClients = new ArrayList<Messenger>();

    static final int MSG_BIND_CLIENT = 1;
    static final int MSG_UNBIND_CLIENT = 2;

    //when get these msg, start function immediately
    private static final int MSG_FUNCTION_OFFSET = 10;
    /**
     * Function codes are 11 and 12, and callback codes are 21 to 29, so a client can tell requests
     * from notifications by range.
     */
    static final int MSG_FUNCTION_DOWNLOAD_FILE = MSG_FUNCTION_OFFSET + 1;
    static final int MSG_FUNCTION_RESUME_TASKS = MSG_FUNCTION_OFFSET + 2;

    //trigger callback according to the diff state of main downloader
    private static final int MSG_CALLBACK_OFFSET = 20;
    static final int MSG_CALLBACK_ON_PENDING = MSG_CALLBACK_OFFSET + 1;
    static final int MSG_CALLBACK_ON_START = MSG_CALLBACK_OFFSET + 2;
    static final int MSG_CALLBACK_ON_CONNECTED = MSG_CALLBACK_OFFSET + 3;
    static final int MSG_CALLBACK_ON_PAUSED = MSG_CALLBACK_OFFSET + 4;
    static final int MSG_CALLBACK_ON_CANCELLED = MSG_CALLBACK_OFFSET + 5;
    static final int MSG_CALLBACK_ON_COMPLETED = MSG_CALLBACK_OFFSET + 6;
    static final int MSG_CALLBACK_ON_FILE_EXIST = MSG_CALLBACK_OFFSET + 7;
    static final int MSG_CALLBACK_ON_PROGRESS = MSG_CALLBACK_OFFSET + 8;
    static final int MSG_CALLBACK_ON_ERROR = MSG_CALLBACK_OFFSET + 9;

    static final String ACTION_STR = "com.teltenor.downloaderlib.downloaderService";

    /**
     * Keys read from incoming download requests.
     */
    static final String BUNDLE_KEY_FILE_URL = "file_url";
    static final String BUNDLE_KEY_USER_INFO = "user_info";
    static final String BUNDLE_KEY_TARGET_DIRECTORY = "target_directory";
    static final String BUNDLE_KEY_ALLOW_CELL_DATA = "allow_cell_data";
    static final String BUNDLE_KEY_BACKUP_URL = "backup_url";

    /**
     * Keys written into outgoing callback bundles. A key is present only when its value was
     * non-null and non-empty.
     */
    static final String BUNDLE_KEY_TASK_ID = "task_id";
    static final String BUNDLE_KEY_FILE_TOTAL_LENGTH = "file_total_length";
    static final String BUNDLE_KEY_DOWNLOADED_LENGTH = "downloaded_length";
    static final String BUNDLE_KEY_FILE_PATH = "file_path";
    static final String BUNDLE_KEY_ERROR_TYPE = "error_type";
    static final String BUNDLE_KEY_ERROR_MSG = "error_msg";

    /**
     * Keeps only a weak reference, so the handler behind the published Messenger does not keep the
     * service alive. Messages that arrive after the service is collected are dropped at the null
     * check.
     */
    static class ServiceHandler extends Handler {
        private WeakReference<DMDownloaderService> serviceRef;

        ServiceHandler(DMDownloaderService service) {
            serviceRef = new WeakReference<DMDownloaderService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle in_info = msg.getData();
            DMDownloaderService service = serviceRef.get();
            if (service == null) return;

            switch (msg.what) {
                case MSG_BIND_CLIENT:
                    service.addClient(msg.replyTo);
                    break;
                case MSG_UNBIND_CLIENT:
                    service.removeClient(msg.replyTo);
                    break;
                case MSG_FUNCTION_DOWNLOAD_FILE:
                    // A request without a Bundle is ignored. A missing allow_cell_data reads as
                    // false.
                    if (in_info != null) {
                        // The target directory goes into the fourth addTask argument and the
                        // backup url into the fifth.
                        service.addTask(in_info.getString(BUNDLE_KEY_FILE_URL)
                                , in_info.getString(BUNDLE_KEY_USER_INFO)
                                , in_info.getBoolean(BUNDLE_KEY_ALLOW_CELL_DATA)
                                , in_info.getString(BUNDLE_KEY_TARGET_DIRECTORY)
                                , in_info.getString(BUNDLE_KEY_BACKUP_URL));
                    }
                    break;
                case MSG_FUNCTION_RESUME_TASKS:
                    service.mDownloader.resumeTasks();
                    break;
                default:
                    // Unknown codes, including the callback codes, fall through to the default
                    // Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    }

    private void addClient(Messenger client) {
        // A null replyTo cannot receive callbacks, so it is never stored.
        if (client != null) {
            synchronized (mClients) {
                if (!mClients.contains(client)) {
                    mClients.add(client);
                }
            }
        }
    }

    private void releaseAllClient() {
        synchronized (mClients) {
            mClients.clear();
        }
    }

    private void removeClient(Messenger client) {
        if (client != null) {
            synchronized (mClients) {
                if (mClients.contains(client)) {
                    mClients.remove(client);
                }
            }
        }
    }

    private void sendMessage(Message msg) {
        // Walks backwards because a failed send removes that client from the list during the loop.
        // Going forward would then skip the next entry. Each client gets its own copy from
        // Message.obtain(msg), since one Message instance cannot be delivered to several
        // Messengers.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            sendMessage(mClients.get(i), Message.obtain(msg));
        }
    }

    private void sendMessage(Messenger client, Message msg) {
        if (client != null) {
            try {
                client.send(msg);
            } catch (RemoteException e) {
                removeClient(client);
            }
        }
    }

    /**
     * Same as the seven-argument form, with no error message.
     */
    private Bundle setBundleInfo(String taskID
            , String url
            , Long totalLength
            , Long downloadedLength
            , String filePath
            , Integer errorType) {
        return setBundleInfo(taskID, url, totalLength, downloadedLength, filePath, errorType, null);
    }

    /**
     * Callers pass the listener's userInfo as taskID and the url as url. A receiver therefore
     * finds userInfo under task_id and the url under user_info. For example, onPending produces a
     * Bundle with only those two keys.
     */
    private Bundle setBundleInfo(String taskID
            , String url
            , Long totalLength
            , Long downloadedLength
            , String filePath
            , Integer errorType
            , String errorMsg) {
        Bundle out_info = new Bundle();
        if (!TextUtils.isEmpty(taskID)) {
            out_info.putString(BUNDLE_KEY_TASK_ID, taskID);
        }
        if (!TextUtils.isEmpty(url)) {
            out_info.putString(BUNDLE_KEY_USER_INFO, url);
        }
        if (!TextUtils.isEmpty(filePath)) {
            out_info.putString(BUNDLE_KEY_FILE_PATH, filePath);
        }
        if (totalLength != null) {
            out_info.putLong(BUNDLE_KEY_FILE_TOTAL_LENGTH, totalLength);
        }
        if (downloadedLength != null) {
            out_info.putLong(BUNDLE_KEY_DOWNLOADED_LENGTH, downloadedLength);
        }
        if (errorType != null) {
            out_info.putInt(BUNDLE_KEY_ERROR_TYPE, errorType);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            out_info.putString(BUNDLE_KEY_ERROR_MSG, errorMsg);
        }

        return out_info;
    }

    //setup network monitor
    private void setupNetworkMonitor() {
        // The monitor holds the downloader weakly, so the registered receiver alone does not keep
        // it alive.
        mMonitor = new NetworkMonitor(mDownloader);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Listens for general connectivity changes as well as Wi-Fi state and Wi-Fi network
        // changes. Any of them triggers a fresh connectivity check in onReceive.
        registerReceiver(mMonitor, filter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the binder of the same Messenger, so all clients talk to one
        // ServiceHandler.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the monitor is registered, because onReceive asks NetworkHelper whether
        // a network is connected.
        NetworkHelper.init(getApplicationContext());
        mMessenger = new Messenger(new ServiceHandler(this));
        mDownloader = new DMDownloader(getApplicationContext());
        // The listener is set before the monitor can call resumeTasks, so early state changes
        // still reach clients.
        mDownloader.setListener(this);
        setupNetworkMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupNetworkMonitor. Skipping it would leave the receiver
        // registered after the service is gone.
        unregisterReceiver(mMonitor);
    }

    /**
     * The third string goes to the downloader's fourth parameter, the same slot the handler fills
     * with the target directory.
     */
    public void addTask(String mUrl, String mUserInfo, boolean isAllowCell, String mTxtUrl) {
        mDownloader.addTask(mUrl, mUserInfo, isAllowCell, mTxtUrl);
    }

    public void addTask(String mUrl, String mUserInfo, boolean isAllowCell, String mTxtUrl, String mBackupUrl) {
        mDownloader.addTask(mUrl, mUserInfo, isAllowCell, mTxtUrl, mBackupUrl);
    }

    /**
     * Forwarded as is to the downloader.
     */
    public void setValidatorCallback(IDMDownloaderValidatorCallback mCallback) {
        mDownloader.setValidatorCallback(mCallback);
    }

    @Override
    public void onPending(String userInfo, String url) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_PENDING);
        Bundle out_info = setBundleInfo(userInfo, url, null, null, null, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onStart(String userInfo, String url) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_START);
        Bundle out_info = setBundleInfo(userInfo, url, null, null, null, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onConnected(String userInfo, String url, long totalLength) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_CONNECTED);
        // Only the total length is known at this point, so downloaded_length is left out.
        Bundle out_info = setBundleInfo(userInfo, url, totalLength, null, null, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onPaused(String userInfo, String url, long downloadedLength, long totalLength) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_PAUSED);
        Bundle out_info = setBundleInfo(userInfo, url, totalLength, downloadedLength, null, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onCancelled(String userInfo, String url, long downloadedLength, long totalLength) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_CANCELLED);
        Bundle out_info = setBundleInfo(userInfo, url, totalLength, downloadedLength, null, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onProgress(String userInfo, String url, long downloadedLength, long totalLength) {
        // Throttles progress to clients. Calls that fall inside the window return without sending
        // anything, so clients see only sampled progress.
        long curStamp = System.currentTimeMillis();
        if (curStamp >= mPostProgressTimestamp + POST_PROGRESS_TIME_STRIDE) {
            mPostProgressTimestamp = curStamp + POST_PROGRESS_TIME_STRIDE;
        } else {
            return;
        }

        // The url may describe several urls. Each parsed url gets its own progress message with
        // the same downloaded and total lengths. If parsing yields null or an empty list, the raw
        // url is sent once.
        ArrayList<String> allUrls = UrlListParser.parseUrlList(url);
        if (allUrls != null && allUrls.size() > 0) {
            for (String mUrl : allUrls) {
                Message msg = Message.obtain(null, MSG_CALLBACK_ON_PROGRESS);
                Bundle out_info = setBundleInfo(userInfo, mUrl, totalLength, downloadedLength, null, null);
                msg.setData(out_info);
                sendMessage(msg);
            }
        } else {
            Message msg = Message.obtain(null, MSG_CALLBACK_ON_PROGRESS);
            Bundle out_info = setBundleInfo(userInfo, url, totalLength, downloadedLength, null, null);
            msg.setData(out_info);
            sendMessage(msg);
        }
    }

    @Override
    public void onError(String userInfo, String url, DMDownloaderError error, long downloadedLength, long totalLength) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_ERROR);
        // Both the numeric error type and the text message are copied from the error. An empty
        // message leaves error_msg out of the Bundle.
        Bundle out_info = setBundleInfo(userInfo, url, totalLength, downloadedLength, null, error.mType, error.mMsg);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onCompleted(String userInfo, String url, String targetPath, long totalLength) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_COMPLETED);
        // The final length is stored under downloaded_length, and file_total_length is left out. A
        // receiver reads the size from downloaded_length and the saved file from file_path.
        Bundle out_info = setBundleInfo(userInfo, url, null, totalLength, targetPath, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    @Override
    public void onFileExist(String userInfo, String url, String targetPath, long totalLength) {
        Message msg = Message.obtain(null, MSG_CALLBACK_ON_FILE_EXIST);
        // Uses the same layout as completion: the existing file's path plus its length under
        // downloaded_length.
        Bundle out_info = setBundleInfo(userInfo, url, null, totalLength, targetPath, null);
        msg.setData(out_info);
        sendMessage(msg);
    }

    /**
     * Reacts to network broadcasts by resuming or suspending the downloader's tasks.
     */
    class NetworkMonitor extends BroadcastReceiver {
        private WeakReference<DMDownloader> downloaderRef;

        public NetworkMonitor(DMDownloader downloader) {
            // With a null downloader the reference stays null, and every broadcast is then
            // ignored.
            if (downloader != null) {
                downloaderRef = new WeakReference<DMDownloader>(downloader);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The decision comes from NetworkHelper, not from the broadcast's extras, so every
            // action in the filter is handled the same way.
            boolean activeConnected = NetworkHelper.isNetworkConnected();
            // The downloader is reached through the weak reference. The broadcast is ignored if it
            // was never set or has been collected.
            if (null != downloaderRef && null != downloaderRef.get()) {
                if (activeConnected) {
                    // Called on every qualifying broadcast while a network is connected. Several
                    // broadcasts for one network change therefore call resumeTasks several times.
                    downloaderRef.get().resumeTasks();
                } else {
                    downloaderRef.get().onNetworkDisconnected();
                }
            }
        }
    }
}
