/*
 * Client side of a Messenger link to a download service in the same package. It binds or starts
 * the service, sends download and resume requests as numbered messages, and turns the service's
 * replies into DownloadListener2 callbacks that subclasses implement. When the binding connects,
 * the client registers its reply Messenger and then asks for all tasks to resume. Until then
 * mService is null and sendMessage drops every request. Replies arrive on MessageHandler, which
 * reads task data from the message Bundle and picks the callback by message code.
 */
package com.teltenor.downloaderlib.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.teltenor.downloaderlib.Helper.DMDownloaderError;
import com.teltenor.downloaderlib.listener.DownloadListener2;

import java.lang.ref.WeakReference;

public abstract class ADMDownloaderHandler implements DownloadListener2 {

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            mService = new Messenger(service);

            // register this client for replies
            Message msg = Message.obtain(null, 1);
            msg.replyTo = mMessenger;
            sendMessage(mService, msg);

            // Sent after the registration message, so replies about the resumed tasks have a
            // registered client to go to.
            resumeAllTasks();
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    static class MessageHandler extends Handler {
        /**
         * The Messenger keeps this Handler alive, but it holds the outer object only weakly, so
         * replies that arrive after the outer object is collected are ignored.
         */
        private WeakReference<ADMDownloaderHandler> handlerRef;

        MessageHandler(ADMDownloaderHandler handler) {
            handlerRef = new WeakReference<ADMDownloaderHandler>(handler);
        }

        @Override
        public void handleMessage(Message message) {
            ADMDownloaderHandler downloaderHandler = handlerRef.get();
            if (downloaderHandler != null) {
                Bundle data = message.getData();
                String taskId = null;
                String filePath = null;
                Long totalLength = null;
                Long downloadedLength = null;
                String userInfo = null;
                Integer errorType = null;
                String errorMsg = null;
                // Bundle.getLong and getInt return 0 for missing keys, so these boxed numbers are
                // not null once the Bundle is read. For example, a reply without error_type still
                // yields an errorType of 0.
                if (data != null) {
                    taskId = data.getString("task_id");
                    userInfo = data.getString("user_info");
                    filePath = data.getString("file_path");
                    totalLength = data.getLong("file_total_length");
                    downloadedLength = data.getLong("downloaded_length");
                    errorType = data.getInt("error_type");
                    errorMsg = data.getString("error_msg");
                }

                // Reply codes 21 to 29 each map to one listener callback, and any other code goes
                // to the default Handler behaviour.
                switch (message.what) {
                    case 21:
                        downloaderHandler.onPending(taskId, userInfo);
                        break;
                    case 22:
                        downloaderHandler.onStart(taskId, userInfo);
                        break;
                    case 23:
                        downloaderHandler.onConnected(taskId, userInfo, (totalLength == null ? 0 : totalLength.longValue()));
                        break;
                    case 28:
                        downloaderHandler.onProgress(taskId, userInfo, (downloadedLength == null ? 0 : downloadedLength.longValue()), totalLength);
                        break;
                    case 26:
                        if (data != null) {
                            downloaderHandler.onCompleted(taskId, userInfo, filePath, (downloadedLength == null ? 0 : downloadedLength.longValue()));
                        }
                        break;
                    case 29:
                        DMDownloaderError error = null;
                        // The type is used exactly as sent, and a non-empty error_msg replaces the
                        // empty default text.
                        if (errorType != null) {
                            error = new DMDownloaderError(errorType, "");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                error.mMsg = errorMsg;
                            }
                        }
                        downloaderHandler.onError(taskId, userInfo, error, downloadedLength, totalLength);
                        break;
                    case 25:
                        downloaderHandler.onCancelled(taskId, userInfo, downloadedLength, totalLength);
                        break;
                    case 24:
                        downloaderHandler.onPaused(taskId, userInfo, (downloadedLength == null ? 0 : downloadedLength.longValue()), totalLength);
                        break;
                    case 27:
                        downloaderHandler.onFileExist(taskId, userInfo, filePath, (downloadedLength == null ? 0 : downloadedLength.longValue()));
                        break;
                    default:
                        super.handleMessage(message);
                        break;
                }
            }
        }
    }

    private Context mContext;
    private boolean mIsBound;

    private Messenger mService = null;
    private final Messenger mMessenger = new Messenger(new MessageHandler(this));

    public ADMDownloaderHandler(Context ctx) {
        mContext = ctx;
    }

    /**
     * Drops the message when there is no service Messenger and only prints a RemoteException, so
     * callers get no signal that a request was lost.
     */
    private void sendMessage(Messenger messenger, Message msg) {
        if (messenger != null) {
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // bind service
    public void doBindService(Class serviceClass) {
        Intent i = new Intent(mContext, serviceClass);
        // setPackage limits the intent to this app's own package.
        i.setPackage(mContext.getPackageName());
        mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        // Recorded so that doUnbindService unbinds only after a bind request has been made.
        mIsBound = true;
    }

    public void doStartService(Class serviceClass) {
        Intent i = new Intent(mContext, serviceClass);
        i.setPackage(mContext.getPackageName());
        mContext.startService(i);
    }

    // unbind service
    public void doUnbindService() {
        if (mIsBound) {

            // Unregistering needs a live service Messenger; if the service has disconnected, the
            // client only unbinds.
            if (mService != null) {
                // unregister this client
                Message msg = Message.obtain(null, 2);
                msg.replyTo = mMessenger;
                sendMessage(mService, msg);
            }

            // Detach our existing connection.
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    public void download(String fileUrl, String userInfo, boolean allowCellData, String targetDirectory) {
        // Without a backup URL, the backup_url key is left out of the request.
        download(fileUrl, userInfo, allowCellData, targetDirectory, null);
    }

    public void download(String fileUrl, String userInfo, boolean allowCellData, String targetDirectory, String backupUrl) {

        // An empty or null URL sends nothing. Empty user info and an empty target directory are
        // left out of the Bundle, so the service sees those keys as absent.
        if (!TextUtils.isEmpty(fileUrl)) {
            Message msg = Message.obtain(null, 11);
            Bundle params = new Bundle();
            params.putString("file_url", fileUrl);
            if (!TextUtils.isEmpty(userInfo)) {
                params.putString("user_info", userInfo);
            }
            params.putBoolean("allow_cell_data", allowCellData);
            if (!TextUtils.isEmpty(targetDirectory)) {
                params.putString("target_directory", targetDirectory);
            }
            msg.setData(params);

            if (!TextUtils.isEmpty(backupUrl)) {
                params.putString("backup_url", backupUrl);
            }
            sendMessage(mService, msg);
        }
    }

    /**
     * Like every request, this is dropped if it is called before the service connects.
     * onServiceConnected calls it once binding completes.
     */
    public void resumeAllTasks() {
        Message msg = Message.obtain(null, 12);
        sendMessage(mService, msg);
    }

}
