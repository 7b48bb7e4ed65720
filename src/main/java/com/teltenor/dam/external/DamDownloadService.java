/*
 * Serves as the download service on top of DMDownloaderService. It answers each download stage
 * with a status notification and an event report. Each stage callback calls the superclass first.
 * It then decodes the task model from the encoded JSON string that comes with the URL, posts a
 * notification whose id is derived from the URL's CRC32, and calls one of the downloadApk…Action
 * methods. Those methods fill a DownloadAction builder. reportAction stores the result as an event
 * in DamDatabase, and a single-thread executor later packs stored events into a UserActionReport
 * and posts it. Finished APKs are checked by MD5, handed to the system installer, and recorded by
 * package name so the package broadcast receiver can report the install and drop the record.
 */
package com.teltenor.dam.external;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.teltenor.network.response.NetworkResponse;
import com.teltenor.util.EncodingUtils;
import com.teltenor.util.FileHashUtils;
import com.teltenor.util.Logger;
import com.teltenor.util.StringUtils;
import com.teltenor.util.TimeConstants;
import com.teltenor.util.TimeUtils;
import com.teltenor.dam.config.ApiConfig;
import com.teltenor.dam.config.DebugConfig;
import com.teltenor.dam.db.DamDatabase;
import com.teltenor.dam.net.HttpRequester;
import com.teltenor.dam.net.TrackingPinger;
import com.teltenor.dam.models.download.DamDownloadTaskModel;
import com.teltenor.dam.models.rest.DamModels;
import com.teltenor.dam.models.store.DNEvent;
import com.teltenor.dam.models.store.Token;
import com.teltenor.downloaderlib.Connection.IDMNetworkConnection;
import com.teltenor.downloaderlib.FileValidator.ADMConnectionValidator;
import com.teltenor.downloaderlib.FileValidator.ADMFileValidator;
import com.teltenor.downloaderlib.FileValidator.IDMDownloaderValidator;
import com.teltenor.downloaderlib.FileValidator.IDMDownloaderValidatorCallback;
import com.teltenor.downloaderlib.Helper.DMDownloaderError;
import com.teltenor.downloaderlib.Service.DMDownloaderService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public class DamDownloadService extends DMDownloaderService {

    /**
     * Base64 image data for the small notification icon. onCreate decodes it once into
     * mNotificationSmallIcon, which createNotificationBuilder uses on API 23 and above.
     */
    private static final String NOTIFICATION_SMALL_ICON =
        "iVBORw0KGgoAAAANSUhEUgAAABoAAAAaCAYAAACpSkzOAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADqSURBVEiJ7dVLSgNBFIXhLw9bdEPBxegqXIQv1E1EcRCVCM7dSUYGs4iUg24htE3qdjrRSQ5cqqCqzl/3Ug/yOsY9Zki1mOEORwGfrG4bAPW42QZoHgB95kx6AVAKbmitVz9o0ll70B70/6BTvy9jVPV1Z+smD/HesKhtfKDI7ewAzx0gbzjMF6AbbBrJpAk2aQF53QTyowEeApCXLpAobKLMfisaYNwAGVdjIUXvS4GnlfmPYuVKSL0VSOQT7OMcS+UXvwyCtAVtosQfv3VfVX+0A/+Tqp3Dle5vWy4uKE/ONRY7ACxwieIbAv+zglWUXG8AAAAASUVORK5CYII=";
    /**
     * Minimum gap in milliseconds between two progress notifications, checked against
     * mPostProgressTimeMark with a strict greater-than. Example: if the last post was at 0 ms,
     * callbacks at 100, 450 and 650 ms give exactly one new post, at 650 ms.
     */
    private static final long POST_PROGRESS_TIME_STRIDE = 500;

    /**
     * Coarse failure class that onError picks from the error code and
     * downloadApkDownloadFailedAction turns into a DownloadErrorType. UnKnown covers every code
     * not listed for the other two.
     */
    private enum ErrorKind {
        Network,
        IO,
        UnKnown
    }

    /**
     * Which package broadcast ended an install; onInstallComplete picks it from the intent action.
     * All three values lead to the same report, because downloadApkInstallCompleteAction does not
     * read the event.
     */
    private enum InstallEvent {
        ADD,
        CHANGED,
        REPLACE
    }

    /**
     * Last reported progress fraction for one session. downloadApkDownloadProgressAction keeps
     * these in mProgressReportHistory so it can space out ongoing reports. progress starts at 0
     * when the record is created.
     */
    private class ProgressReportRecord {
        ProgressReportRecord(String session) {
            this.session = session;
        }

        String session;
        float progress;
    }

    /**
     * Set once in onCreate and null before that. It is also null if the bitmap data cannot be
     * decoded, since BitmapFactory returns null in that case.
     */
    private Bitmap mNotificationSmallIcon;
    /**
     * Keyed by the model's session string, so tasks that share a session also share one progress
     * threshold.
     */
    private HashMap<String, ProgressReportRecord> mProgressReportHistory = new HashMap<>();

    /**
     * One-thread executor created in onCreate. reportAction queues a flush on it after every
     * stored event, so flushes run one at a time in submission order, off the calling thread.
     */
    private ThreadPoolExecutor mReportingThreadPool;
    /**
     * Unbounded LinkedBlockingQueue backing mReportingThreadPool, so execute never rejects a flush
     * for lack of capacity.
     */
    private BlockingQueue<Runnable> mReportingThreadPoolQueue;

    /**
     * Epoch milliseconds of the last posted progress notification. It is a single field for the
     * whole service, not one per URL, so the 500 ms gap applies across all downloads together.
     */
    private long mPostProgressTimeMark = 0;

    /**
     * Registered in onCreate for package added, changed and replaced broadcasts with the package
     * data scheme. Their data URI has the form package:<name>, so the scheme-specific part is the
     * package name.
     */
    private BroadcastReceiver mInstallPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appName = intent.getData().getSchemeSpecificPart();
            onInstallComplete(intent.getAction(), appName);
        }
    };

    /**
     * Connection validator that the validator callback adds to every task. It accepts any
     * connection and reports itself as not required.
     */
    class AlwaysValidConnectionValidator extends ADMConnectionValidator {

        @Override
        public boolean isRequired() {
            return false;
        }

        @Override
        public boolean validateConnection(IDMNetworkConnection connection) {
            return true;
        }

        private String url;
        private String modelJson;

        AlwaysValidConnectionValidator(String url, String modelJson) {
            this.url = url;
            this.modelJson = modelJson;
        }
    }

    /**
     * File validator that the validator callback adds to every task. It compares the downloaded
     * file's MD5 with the model's fileMD5 and passes whenever either hash is missing or the model
     * cannot be parsed, so only an actual mismatch makes it return false.
     */
    static class FileMd5Validator extends ADMFileValidator {
        private String url;
        private String modelJson;

        FileMd5Validator(String url, String modelJson) {
            this.url = url;
            this.modelJson = modelJson;
        }

        /**
         * Static map from URL to the last validated file path, shared by every task and instance.
         * onValidateFailed reads it to find the failed file, so a path is present only if
         * validateFile already ran for that URL. It is a plain HashMap with no locking.
         */
        private static HashMap<String, String> filePathByUrl = new HashMap<>();

        @Override
        public boolean isRequired() {
            return false;
        }

        @Override
        public boolean validateFile(String filePath) {
            Logger.debug("Start validateFile... " + filePath);

            // The path is stored before any hash check, so a failing check still leaves the path
            // for onValidateFailed to report.
            if ((!StringUtils.isEmpty(url) && !StringUtils.isEmpty(filePath))) {
                filePathByUrl.put(url, filePath);
            }

            DamDownloadTaskModel model = DownloadHelper.taskModelFromJson(modelJson);
            String fileMd5 = FileHashUtils.fileMd5(filePath);

            // In each of these missing-data cases the method returns true, so this validator never
            // rejects a file just because a hash or the model is unavailable.
            if (model == null) {
                Logger.debug("Validating  model is empty, ignore");
                return true;
            }
            if (StringUtils.isEmpty(model.fileMD5)) {
                Logger.debug("Validating  model md5 is empty, ignore");
                return true;
            }
            if (StringUtils.isEmpty(fileMd5)) {
                Logger.debug("Validating  hash md5 for file failed, ignore");
                return true;
            }

            boolean match = StringUtils.equals(model.fileMD5, fileMd5);
            Logger.debug("Validating match result " + match + " for MD5 " + model.fileMD5 + " VS " + fileMd5);
            return match;
        }
    }

    /**
     * Stateless static helpers for model decoding, notifications, APK inspection, install intents
     * and the install-record table in DamDatabase.
     */
    static class DownloadHelper {
        @Nullable
        private static DamDownloadTaskModel taskModelFromJson(String modelJson) {
            if (StringUtils.isEmpty(modelJson)) {
                return null;
            }
            return DamDownloadTaskModel.fromJsonString(DamDownloadTaskModel.class, EncodingUtils.decodeString(modelJson));
        }

        /**
         * Every notification in this service starts from this builder, so all of them share the
         * group, icon and default title. Callers then set text and progress, and in debug mode a
         * title with the URL.
         */
        private static Notification.Builder createNotificationBuilder(Context context, Bitmap smallIcon) {
            Notification.Builder builder = new Notification.Builder(context);

            // Icon.createWithBitmap and setSmallIcon(Icon) need API 23, so older devices fall back
            // to the app's own icon resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setSmallIcon(Icon.createWithBitmap(smallIcon));
            } else {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
            // Notification grouping exists from API 20. Every notification posted here is also
            // marked as a group summary.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                String groupKey = "com.addam.download.notification.group";
                builder.setGroup(groupKey);
                builder.setGroupSummary(true);
            }
            builder.setContentTitle("应用下载");
            return builder;
        }

        /**
         * Builds the notification with the call the API level allows, ORs in the caller's flags
         * and posts it under notifyId. This replaces any notification already shown with that id.
         * Posting errors are logged instead of thrown, so a failed notification never stops the
         * reporting that follows.
         */
        private static void showNotification(Context context, Notification.Builder builder, int notifyId, int flags) {
            Notification notification = null;
            // build() exists from API 16; getNotification() is the older equivalent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            notification.flags |= flags;

            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notifyId, notification);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("Notify a notification failed!");
            }
        }

        /**
         * The same URL always gives the same CRC32, so every stage of one download updates a
         * single notification. Callers cast the result to int and take Math.abs; for example a CRC
         * of 0xFFFFFFFF casts to -1 and becomes id 1.
         */
        private static long crc32(String url) {
            CRC32 crc32 = new CRC32();
            crc32.update(url.getBytes());
            return crc32.getValue();
        }

        /**
         * Reads the package name from an APK file that is not installed. Returns null if the
         * archive cannot be parsed or anything throws.
         */
        @Nullable
        private static String getApkPackageName(Context context, String filePath) {
            String packageName = null;
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 1);
                if (pkgInfo != null) {
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    appInfo.sourceDir = filePath;
                    appInfo.publicSourceDir = filePath;
                    packageName = appInfo.packageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageName;
        }

        /**
         * Returns the archive's versionName, or null on failure. Reporting callers pass this value
         * to setVersion without a null fallback.
         */
        @Nullable
        private static String getApkVersionName(Context context, String filePath) {
            String verName = null;
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 1);
                if (pkgInfo != null) {
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    appInfo.sourceDir = filePath;
                    appInfo.publicSourceDir = filePath;
                    verName = pkgInfo.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return verName;
        }

        /**
         * Returns the application label from the archive's own resources, or null on failure;
         * onCompleted and onFileExist then keep the text without a label.
         */
        private static String getApkLabel(Context context, String filePath) {
            String label = null;
            try {
                PackageManager pkgManager = context.getPackageManager();
                PackageInfo pkgInfo = pkgManager.getPackageArchiveInfo(filePath, 1);
                if (pkgInfo != null) {
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    // Pointing sourceDir and publicSourceDir at the archive is what lets loadLabel
                    // resolve label resources from an APK that is not installed.
                    appInfo.sourceDir = filePath;
                    appInfo.publicSourceDir = filePath;
                    label = appInfo.loadLabel(pkgManager).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return label;
        }

        /**
         * Label of an installed package. Returns null if the package is not found, because
         * getApplicationInfo throws NameNotFoundException, which the catch handles.
         */
        private static String getInstalledAppLabel(Context context, String packageName) {
            String appLabel = null;
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, 0);
                appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appLabel;
        }

        /**
         * Opens the system installer right away. Nothing happens if the intent cannot be built.
         */
        private static void startInstall(Context context, String filePath) {
            Intent intent = buildInstallIntent(context, filePath);
            if (intent != null) {
                context.startActivity(intent);
            }
        }

        @Nullable
        private static Intent buildInstallIntent(Context context, String filePath) {
            Intent intent = null;
            Uri uri = Uri.fromFile(new File(filePath));
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName()+".fileprovider",
                        new File(filePath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.putExtra("INSTALL_FROM_ADDAM", true);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("Install apk " + filePath + " failed " + e);
                intent = null;
            }
            return intent;
        }

        /**
         * Returns null when the package has no launchable activity, and onInstallComplete then
         * posts its notification without a tap action.
         */
        private static Intent getLaunchIntent(Context context, String packageName) {
            Intent intent = null;
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packageName);
            return intent;
        }

        /**
         * Stores the encoded model JSON under the package name read from the APK, so
         * onInstallComplete can match a later package broadcast to this download. If the APK
         * cannot be read, the key passed is null.
         */
        private static void saveInstalledApk(Context context, String filePath, String model) {
            DamDatabase dmDatabase = DamDatabase.getInstance();
            if (dmDatabase != null) {
                dmDatabase.saveInstallRecord(getApkPackageName(context, filePath), model);
            }
        }

        /**
         * Like the other record helpers, this treats a missing DamDatabase instance as having no
         * record and returns false.
         */
        private static boolean hasInstallRecord(Context context, String packageName) {
            boolean rst = false;

            DamDatabase dmDatabase = DamDatabase.getInstance();
            if (dmDatabase != null) {
                rst = dmDatabase.hasInstallRecord(packageName);
            }
            return rst;
        }

        @Nullable
        private static String getRecordedPackage(Context context, String packageName) {
            String model = null;

            DamDatabase dmDatabase = DamDatabase.getInstance();
            if (dmDatabase != null) {
                model = dmDatabase.getInstallRecord(packageName);
            }
            return model;
        }

        private static void removeInstallRecord(Context context, String packageName) {
            DamDatabase dmDatabase = DamDatabase.getInstance();
            if (dmDatabase != null) {
                dmDatabase.removeInstallRecord(packageName);
            }
        }

        /**
         * Returns 0 for an empty path, a missing file or a directory. In those cases the
         * invalid-file report carries 0 total bytes.
         */
        private static long getFileLength(Context context, String filePath) {
            long length = 0;
            if (!StringUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    length = file.length();
                }
            }
            return length;
        }
    }

    /**
     * Sets up shared state before any task arrives: the reporting executor, the database, HTTP
     * headers, the package receiver, the icon and the validator callback. DamDatabase.init must
     * run before the getInstance calls here and in the reporting methods.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        final BlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<>();
        mReportingThreadPoolQueue = threadQueue;
        // One core thread, one maximum thread and an unbounded queue, so extra flushes wait
        // instead of starting threads. The 300-second keep-alive does not apply to the core
        // thread, because core timeout is not enabled.
        mReportingThreadPool = new ThreadPoolExecutor(1, 1, 300, TimeUnit.SECONDS, threadQueue);

        // Share the cached user agent with the HTTP clients
        DamDatabase.init(this.getApplicationContext());
        DamDatabase instance = DamDatabase.getInstance();
        if (instance != null) {
            String userAgent = instance.getUserAgent();
            if (!StringUtils.isEmpty(userAgent)) {
                HttpRequester.getInstance().setHeader("User-Agent", userAgent);
                TrackingPinger.setHeader("User-Agent", userAgent);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        // Without a handler argument, onReceive runs on the main thread for every matching package
        // event on the device. onInstallComplete then filters those events by the saved install
        // records.
        registerReceiver(mInstallPackageReceiver, intentFilter);

        byte[] decodedBytes = EncodingUtils.decodeBase64(NOTIFICATION_SMALL_ICON);
        mNotificationSmallIcon = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

        // The superclass asks this callback for the validators of each task and calls it back when
        // validation fails.
        setValidatorCallback(new IDMDownloaderValidatorCallback() {
            @Override
            public void onValidatorBuild(String url, String model, ArrayList<IDMDownloaderValidator> array) {
                // Both validators get the task's URL and its encoded model JSON; the file
                // validator needs the model for the expected MD5.
                array.add(new FileMd5Validator(url, model));
                array.add(new AlwaysValidConnectionValidator(url, model));
            }

            @Override
            public void onValidateFailed(String url, String modelJson) {
                DamDownloadTaskModel model = DownloadHelper.taskModelFromJson(modelJson);
                // Looks up the path that FileMd5Validator stored for this URL. If none was stored,
                // the helpers below receive a null path.
                String filePath = FileMd5Validator.filePathByUrl.get(url);
                downloadApkDownloadInvalidAction(model, filePath);
            }
        });

        Logger.debug("下载服务启动 " + this.getPackageName());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("下载服务绑定 " + this.getPackageName());
        return super.onBind(intent);
    }

    /**
     * The superclass queues the task first. After that, the request report is sent and the model's
     * download-begin tracking URLs are pinged.
     */
    @Override
    public void addTask(String url, String modelJson, boolean onlyWifi, String token) {
        super.addTask(url, modelJson, onlyWifi, token);
        downloadApkDownloadRequestAction(DownloadHelper.taskModelFromJson(modelJson));
    }

    /**
     * Shows an indeterminate waiting notification. It uses the URL-derived id that all later
     * stages reuse, so each later post replaces it.
     */
    @Override
    public void onPending(String url, String model) {
        super.onPending(url, model);

        int notificationId = Math.abs((int) DownloadHelper.crc32(url));
        Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
        builder.setContentText("正在等待下载...");
        builder.setProgress(0, 0, true);
        if (DebugConfig.isDebugEnabled()) {
            builder.setContentTitle("应用下载: " + url);
            Logger.debug("下载器: onPending-" + url);
        }
        DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * Posts the same indeterminate notification as onPending; percentages appear only once
     * onProgress posts.
     */
    @Override
    public void onStart(String url, String model) {
        super.onStart(url, model);

        int notificationId = Math.abs((int) DownloadHelper.crc32(url));
        Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
        builder.setContentText("正在等待下载...");
        builder.setProgress(0, 0, true);
        if (DebugConfig.isDebugEnabled()) {
            builder.setContentTitle("应用下载: " + url);
            Logger.debug("下载器: onStart-" + url);
        }
        DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * The start report is skipped when totalLen is 0 or less, but the indeterminate notification
     * is still posted.
     */
    @Override
    public void onConnected(String url, String model, long totalLen) {
        super.onConnected(url, model, totalLen);

        downloadApkDownloadStartAction(DownloadHelper.taskModelFromJson(model), totalLen);

        int notificationId = Math.abs((int) DownloadHelper.crc32(url));
        Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
        builder.setContentText("正在等待下载...");
        builder.setProgress(0, 0, true);
        if (DebugConfig.isDebugEnabled()) {
            builder.setContentTitle("应用下载: " + url);
            Logger.debug("下载器: onConnected-" + url);
        }
        DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * Only forwards to the superclass. No notification update happens here, so whatever was last
     * posted for this URL stays shown.
     */
    @Override
    public void onPaused(String url, String model, long downloadedLen, long totalLen) {
        super.onPaused(url, model, downloadedLen, totalLen);
    }

    /**
     * Only forwards to the superclass; no report and no notification change.
     */
    @Override
    public void onCancelled(String url, String model, long downloadedLen, long totalLen) {
        super.onCancelled(url, model, downloadedLen, totalLen);
    }

    /**
     * Replaces the progress notification with a tap-to-install one, opens the installer at once,
     * saves the install record, then reports completion and the install request. fileSize is
     * passed as both the total and the downloaded length.
     */
    @Override
    public void onCompleted(String url, String model, String filePath, long fileSize) {
        super.onCompleted(url, model, filePath, fileSize);

        Logger.debug("文件下载已完成 " + filePath);

        int notificationId = Math.abs((int) DownloadHelper.crc32(url));
        Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
        builder.setContentText("下载已完成, 点击进行安装");
        // setProgress(0, 0, false) removes the progress bar from the notification.
        builder.setProgress(0, 0, false);
        Intent intent = DownloadHelper.buildInstallIntent(this, filePath);
        if (intent != null) {
            // PendingIntent identity includes the data URI, so each file gets its own intent.
            // FLAG_UPDATE_CURRENT refreshes the extras if the same file completes again.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        String label = DownloadHelper.getApkLabel(this, filePath);
        if (!StringUtils.isEmpty(label)) {
            builder.setContentText(label + "下载已完成, 点击进行安装");
        }
        if (DebugConfig.isDebugEnabled()) {
            builder.setContentTitle("应用下载: " + url);
            Logger.debug("下载器: onCompleted-" + url + "-" + filePath);
        }
        DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);
        DownloadHelper.startInstall(this, filePath);
        // The saved record is what lets onInstallComplete recognise this package when the system
        // later reports it added, changed or replaced.
        DownloadHelper.saveInstalledApk(this, filePath, model);

        DamDownloadTaskModel taskModel = DownloadHelper.taskModelFromJson(model);
        downloadApkDownloadCompletedAction(taskModel, fileSize, fileSize, filePath);
        downloadApkInstallRequestAction(taskModel, filePath, fileSize);
    }

    /**
     * Same steps as onCompleted, except the file report is typed DN_EXIST.
     */
    @Override
    public void onFileExist(String url, String model, String filePath, long fileSize) {
        super.onFileExist(url, model, filePath, fileSize);

        Logger.debug("检测到文件已下载 " + filePath);

        int notificationId = Math.abs((int) DownloadHelper.crc32(url));
        Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
        builder.setContentText("下载已完成, 点击进行安装");
        builder.setProgress(0, 0, false);
        Intent intent = DownloadHelper.buildInstallIntent(this, filePath);
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        String label = DownloadHelper.getApkLabel(this, filePath);
        if (!StringUtils.isEmpty(label)) {
            builder.setContentText(label + "下载已完成, 点击进行安装");
        }
        if (DebugConfig.isDebugEnabled()) {
            builder.setContentTitle("应用下载: " + url);
            Logger.debug("下载器: onFileExist-" + url + "-" + filePath);
        }
        DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);
        DownloadHelper.startInstall(this, filePath);
        DownloadHelper.saveInstalledApk(this, filePath, model);

        DamDownloadTaskModel taskModel = DownloadHelper.taskModelFromJson(model);
        downloadApkDownloadExistAction(taskModel, fileSize, fileSize, filePath);
        downloadApkInstallRequestAction(taskModel, filePath, fileSize);
    }

    /**
     * Posts a notification and offers a progress report only when more than
     * POST_PROGRESS_TIME_STRIDE ms have passed since the last post.
     * downloadApkDownloadProgressAction then applies its own per-session threshold, so most posted
     * notifications send no report.
     */
    @Override
    public void onProgress(String url, String model, long downloadedLen, long totalLen) {
        super.onProgress(url, model, downloadedLen, totalLen);

        long currentTime = System.currentTimeMillis();
        if (currentTime - mPostProgressTimeMark > POST_PROGRESS_TIME_STRIDE) {
            mPostProgressTimeMark = currentTime;

            Logger.debug("下载进行中 " + url + " downloadedLen");
            // Multiplying before dividing keeps the integer percent exact enough: 30 of 120 bytes
            // gives 3000 / 120 = 25, while 30 / 120 would give 0. A totalLen of 0 or less gives 0.
            int progress = totalLen > 0 ? (int) ((downloadedLen * 100) / totalLen) : 0;
            int notificationId = Math.abs((int) DownloadHelper.crc32(url));
            Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
            builder.setContentText("当前进度: " + progress + "%");
            builder.setProgress(100, progress, false);
            if (DebugConfig.isDebugEnabled()) {
                builder.setContentTitle("应用下载: " + url);
            }

            // Ongoing and no-clear flags keep the progress notification from being swiped away.
            // Later stages repost under the same id with AUTO_CANCEL.
            DownloadHelper.showNotification(this, builder, notificationId,
                Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);

            downloadApkDownloadProgressAction(DownloadHelper.taskModelFromJson(model), totalLen, downloadedLen);
        }
    }

    /**
     * Posts a failure notification that keeps the last progress bar, then reports the failure with
     * an ErrorKind chosen from error.mType.
     */
    @Override
    public void onError(String url, String model, DMDownloaderError error, long downloadedLen, long totalLen) {
        super.onError(url, model, error, downloadedLen, totalLen);

        Logger.debug("下下载失败 " + url + " " + error.mMsg);
        int notificationId = Math.abs((int) DownloadHelper.crc32(url));
        int progress = 0;
        if (totalLen > 0) {
            progress = (int) ((downloadedLen * 100) / totalLen);
        }
        Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
        builder.setContentText("下载失败");
        // These code groups are separate from the ErrorKind groups below. 1003 and 1005 get the
        // network text but are reported as UnKnown, while 1009 and 1011 keep the generic text but
        // are reported as Network.
        if (error.mType == 1002 || error.mType == 1013
         || error.mType == 1003 || error.mType == 1005) {
            builder.setContentText("下载失败, 无可用网络连接");
        } else if (error.mType == 1014) {
            builder.setContentText("下载失败, 存储空间不足...");
        }
        builder.setProgress(100, progress, false);
        if (DebugConfig.isDebugEnabled()) {
            builder.setContentTitle("应用下载: " + url);
            Logger.debug("下载器: onError-" + url + "-(" + error + ")-" + downloadedLen + "/" + totalLen);
        }
        DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);

        DamDownloadTaskModel taskModel = DownloadHelper.taskModelFromJson(model);
        if (error.mType == 1002 || error.mType == 1011 ||
            error.mType == 1009 || error.mType == 1013) {
            downloadApkDownloadFailedAction(ErrorKind.Network, taskModel, totalLen, downloadedLen);
        } else if (error.mType == 1012 || error.mType == 1010) {
            downloadApkDownloadFailedAction(ErrorKind.IO, taskModel, totalLen, downloadedLen);
        } else {
            downloadApkDownloadFailedAction(ErrorKind.UnKnown, taskModel, totalLen, downloadedLen);
        }
    }

    /**
     * Called for every package broadcast but acts only when a download saved a record for that
     * package. It posts an installed notification with a launch action, reports the install with
     * the recorded model's tracking URLs, and then deletes the record. Later broadcasts for the
     * same package are ignored until another download saves a record.
     */
    public void onInstallComplete(String action, String packageName) {
        if (DownloadHelper.hasInstallRecord(this, packageName)) {
            Notification.Builder builder = DownloadHelper.createNotificationBuilder(this, mNotificationSmallIcon);
            builder.setContentTitle("应用已经安装完成");

            String label = DownloadHelper.getInstalledAppLabel(this, packageName);
            if (!StringUtils.isEmpty(label)) {
                builder.setContentTitle(label + "已经安装完成");
            }
            builder.setContentText("点击立即打开");
            Intent intent = DownloadHelper.getLaunchIntent(this, packageName);
            if (intent != null) {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            }

            // A fixed id, so each install notification replaces the previous one. Download
            // notifications instead get one id per URL.
            int notificationId = 10086;
            DownloadHelper.showNotification(this, builder, notificationId, Notification.FLAG_AUTO_CANCEL);

            // The record holds the encoded model JSON saved by saveInstalledApk, so it decodes the
            // same way as the callback models.
            DamDownloadTaskModel taskModel = DownloadHelper.taskModelFromJson(DownloadHelper.getRecordedPackage(this, packageName));

            // The receiver listens only for these three actions, so exactly one of the branches
            // runs for each broadcast.
            if (StringUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                downloadApkInstallCompleteAction(InstallEvent.ADD, packageName, taskModel);
            }
            if (StringUtils.equals(action, Intent.ACTION_PACKAGE_CHANGED)) {
                downloadApkInstallCompleteAction(InstallEvent.CHANGED, packageName, taskModel);
            }
            if (StringUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {
                downloadApkInstallCompleteAction(InstallEvent.REPLACE, packageName, taskModel);
            }

            DownloadHelper.removeInstallRecord(this, packageName);
        }
    }

    /**
     * Reports DN_INSTALL with progress 1 and the APK's package and version, then pings every
     * install-begin tracking URL. Nothing is sent or pinged when the path is empty or the model is
     * null.
     */
    private void downloadApkInstallRequestAction(DamDownloadTaskModel model, String filePath, long fileSize) {
        if (StringUtils.isEmpty(filePath) || model == null) {
            Logger.debug("Report download action[INSTALL REQUEST] failed with invalid parameter");
        } else {
            String pkgName = DownloadHelper.getApkPackageName(this, filePath);
            String version = DownloadHelper.getApkVersionName(this, filePath);

            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:请求安装-" + pkgName + "-" + version);
            }

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_INSTALL);
                builder.setProgress(1);
                builder.setTotalbytes((int)fileSize);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                // Only the package name falls back to an empty string; version goes in as read. If
                // the builder throws, the catch drops this report, but the tracking pings below
                // still run.
                builder.setPackage(pkgName == null ? "" : pkgName);
                builder.setVersion(version);
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model.installBeginTrackingUrls != null && model.installBeginTrackingUrls.length > 0) {
                for (String url : model.installBeginTrackingUrls) {
                    TrackingPinger.ping(url);
                }
            }
        }
    }

    /**
     * Sends only the package name and time. Ad id, session, slot, version and URL are empty
     * strings. Tracking URLs come from the recorded model; when that is null, nothing is pinged.
     */
    private void downloadApkInstallCompleteAction(InstallEvent event, String pkgName, DamDownloadTaskModel model) {
        if (StringUtils.isEmpty(pkgName)) {
            Logger.debug("Report download action[INSTALL COMPLETE] failed with invalid parameter");
        } else {
            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:安装完成-" + pkgName);
            }

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid("");
                builder.setType(DamModels.DownloadActionType.DN_INSTALL_COMPLETE);
                builder.setProgress(1);
                builder.setTotalbytes(0);
                builder.setSession("");
                builder.setSlotid("");
                builder.setPackage(pkgName == null ? "" : pkgName);
                builder.setVersion("");
                builder.setUrl("");
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model != null && model.installCompleteTrackingUrls != null && model.installCompleteTrackingUrls.length > 0) {
                for (String url : model.installCompleteTrackingUrls) {
                    TrackingPinger.ping(url);
                }
            }
        }
    }

    /**
     * First report of a task, sent from addTask with progress 0 and no size. The download-begin
     * tracking URLs are pinged here, when the task is requested, not when it connects.
     */
    private void downloadApkDownloadRequestAction(DamDownloadTaskModel model) {
        if (model == null) {
            Logger.debug("Report download action[DOWNLOAD REQUEST] failed with invalid parameter");
        } else {

            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:请求下载-" + model.url + "-" + model.slotid);
            }

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_DOWNLOAD);
                builder.setProgress(0);
                builder.setTotalbytes(0);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                builder.setPackage("");
                builder.setVersion("");
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model.downloadBeginTrackingUrls != null && model.downloadBeginTrackingUrls.length > 0) {
                for (String url : model.downloadBeginTrackingUrls) {
                    TrackingPinger.ping(url);
                }
            }
        }
    }

    /**
     * DN_START carries the total size as an int; no tracking URLs are pinged at this stage.
     */
    private void downloadApkDownloadStartAction(DamDownloadTaskModel model, long fileSize) {
        if (model == null || fileSize <= 0) {
            Logger.debug("Report download action[DOWNLOAD START] failed with invalid parameter");
        } else {

            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:开始下载-" + model.url + "-" + model.slotid + "-" + fileSize + "bytes");
            }

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_START);
                builder.setProgress(0);
                builder.setTotalbytes((int)fileSize);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                builder.setPackage("");
                builder.setVersion("");
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports DN_ONGOING as a fraction from 0 to 1, spaced out per session. Example: the record
     * starts at 0, so 0.15 is skipped; 0.21 is sent and stored; 0.35 is skipped; 0.41 is sent. A
     * final 1.0 is sent only if it is at least 0.2 above the last sent value.
     */
    private void downloadApkDownloadProgressAction(DamDownloadTaskModel model, long totalLen, long downloadedLen) {
        if (model == null || totalLen <= 0 || downloadedLen <= 0) {
            Logger.debug("Report download action[DOWNLOAD ONGOING] failed with invalid parameter");
        } else {
            // Float division is needed because integer division would give 0 for any unfinished
            // download.
            float progress = downloadedLen / (float) totalLen;

            ProgressReportRecord record = mProgressReportHistory.get(model.session);
            if (record == null) {
                record = new ProgressReportRecord(model.session);
                mProgressReportHistory.put(model.session, record);
            }

            // Report only when progress advanced by at least 20%
            if (progress >= record.progress + 0.2f) {
                record.progress = progress;

                try {
                    DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                    builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                    builder.setAdid(model.adid);
                    builder.setType(DamModels.DownloadActionType.DN_ONGOING);
                    builder.setProgress(progress);
                    builder.setTotalbytes((int) totalLen);
                    builder.setSession(model.session);
                    builder.setSlotid(model.slotid);
                    builder.setPackage("");
                    builder.setVersion("");
                    builder.setUrl(model.url);
                    reportAction(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a failure report with a fractional progress (0 when the size is unknown) and an error
     * type mapped from ErrorKind; UnKnown stays DN_UNKNOWN through the default. No tracking URLs
     * are pinged on failure.
     */
    private void downloadApkDownloadFailedAction(ErrorKind kind, DamDownloadTaskModel model, long totalLen, long downloadedLen) {
        if (model == null) {
            Logger.debug("Report download action[DOWNLOAD ERROR] failed with invalid parameter");
        } else {

            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:下载失败-" + model.url + "-" + model.slotid + "-" + totalLen + "bytes");
            }

            float progress = 0;
            if (totalLen > 0) {
                progress = downloadedLen / (float) totalLen;
            }
            DamModels.DownloadErrorType errorType = DamModels.DownloadErrorType.DN_UNKNOWN;
            if (kind == ErrorKind.Network) {
                errorType = DamModels.DownloadErrorType.DN_NETWORK;
            } else if (kind == ErrorKind.IO) {
                errorType = DamModels.DownloadErrorType.DN_IO;
            }
            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_FAILED);
                builder.setProgress(progress);
                builder.setTotalbytes((int) totalLen);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                builder.setPackage("");
                builder.setVersion("");
                builder.setError(errorType);
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both lengths come from fileSize in onCompleted, so the size checks amount to fileSize > 0.
     * Sends DN_SUCCESS with the package and version read from the APK, then pings the
     * download-complete tracking URLs.
     */
    private void downloadApkDownloadCompletedAction(DamDownloadTaskModel model, long totalLen, long downloadedLen, String filePath) {
        if (model == null || totalLen <= 0 || downloadedLen <= 0 || StringUtils.isEmpty(filePath)) {
            Logger.debug("Report download action[DOWNLOAD COMPLETE] failed with invalid parameter");
        } else {

            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:下载完成-" + model.url + "-" + model.slotid + "-" + totalLen + "bytes");
            }

            String pkgName = DownloadHelper.getApkPackageName(this, filePath);
            String version = DownloadHelper.getApkVersionName(this, filePath);

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_SUCCESS);
                builder.setProgress(1);
                builder.setTotalbytes((int) totalLen);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                builder.setPackage(pkgName == null ? "" : pkgName);
                builder.setVersion(version);
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model.downloadCompleteTrackingUrls != null && model.downloadCompleteTrackingUrls.length > 0) {
                for (String url : model.downloadCompleteTrackingUrls) {
                    TrackingPinger.ping(url);
                }
            }
        }
    }

    /**
     * Same as the completed report but typed DN_EXIST. It pings the same download-complete
     * tracking URLs, so an existing file fires those URLs just as a finished download does.
     */
    private void downloadApkDownloadExistAction(DamDownloadTaskModel model, long totalLen, long downloadedLen, String filePath) {
        if (model == null || totalLen <= 0 || downloadedLen <= 0 || StringUtils.isEmpty(filePath)) {
            Logger.debug("Report download action[DOWNLOAD EXIST] failed with invalid parameter");
        } else {

            if (DebugConfig.isDebugEnabled()) {
                Logger.debug("事件:下载已存在-" + model.url + "-" + model.slotid + "-" + totalLen + "bytes");
            }

            String pkgName = DownloadHelper.getApkPackageName(this, filePath);
            String version = DownloadHelper.getApkVersionName(this, filePath);

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_EXIST);
                builder.setProgress(1);
                builder.setTotalbytes((int) totalLen);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                builder.setPackage(pkgName == null ? "" : pkgName);
                builder.setVersion(version);
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model.downloadCompleteTrackingUrls != null && model.downloadCompleteTrackingUrls.length > 0) {
                for (String url : model.downloadCompleteTrackingUrls) {
                    TrackingPinger.ping(url);
                }
            }
        }
    }

    /**
     * Reports DN_FILE_INVALID for a file that failed validation. The size is measured from the
     * file on disk instead of taken from a callback. Only the model is checked, and no tracking
     * URLs are pinged.
     */
    private void downloadApkDownloadInvalidAction(DamDownloadTaskModel model, String filePath) {
        if (model != null) {
            String pkgName = DownloadHelper.getApkPackageName(this, filePath);
            String version = DownloadHelper.getApkVersionName(this, filePath);
            long fileLen = DownloadHelper.getFileLength(this, filePath);

            try {
                DamModels.DownloadAction.Builder builder = DamModels.DownloadAction.newBuilder();
                builder.setTime(TimeUtils.now(TimeConstants.DEFAULT_STYLE));
                builder.setAdid(model.adid);
                builder.setType(DamModels.DownloadActionType.DN_FILE_INVALID);
                builder.setProgress(1);
                builder.setTotalbytes((int) fileLen);
                builder.setSession(model.session);
                builder.setSlotid(model.slotid);
                builder.setPackage(pkgName == null ? "" : pkgName);
                builder.setVersion(version);
                builder.setUrl(model.url);
                reportAction(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the action before any network work: the event goes into DamDatabase first, then a
     * flush is queued. Events therefore outlive a failed or blocked upload and go out with a later
     * flush. If build() throws, nothing is stored or queued.
     */
    private void reportAction(DamModels.DownloadAction.Builder actionBuilder) {
        DamModels.DownloadAction action = null;
        try {
            action = actionBuilder.build();
        } catch (Exception e) {
            Logger.debug("The new generation downloader make dn report FAILED when build parameters");
            return;
        }
        // Stored as serialized bytes; during a flush, DNEvent.eventAction turns them back into a
        // DownloadAction.
        DNEvent event = DNEvent.createEvent(action.toByteArray());
        DamDatabase.getInstance().addEvent(event);

        mReportingThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                doReportActionInQueueIfNeeded();
            }
        });
    }

    /**
     * Returns null, which blocks every upload, until the database has a cached app key and token;
     * stored events stay queued meanwhile. pversion is a fixed string, and a missing damid or
     * token id falls back to an empty string.
     */
    @Nullable
    private DamModels.UserActionReport.Builder createActionReportBuild() {
        DamModels.UserActionReport.Builder reportBuilder = null;

        DamDatabase instance = DamDatabase.getInstance();
        if (instance == null) {
            Logger.error("The new generation downloader createActionReportBuild " +
                "FAILED with null database instance ");
            return reportBuilder;
        }

        String appKey = instance.getAppKey();
        Token token = instance.getToken();

        if (StringUtils.isEmpty(appKey)) {
            Logger.error("The new generation downloader createActionReportBuild " +
                "FAILED with empty cached appkey ");
            return reportBuilder;
        }
        if (token == null) {
            Logger.error("The new generation downloader createActionReportBuild " +
                "FAILED with null cached token ");
            return reportBuilder;
        }

        reportBuilder = DamModels.UserActionReport.newBuilder();
        reportBuilder.setPversion("1.8");
        reportBuilder.setAppid(appKey);
        String damid = token.getDamidFromAddamToken();
        reportBuilder.setDamid(damid == null ? "" : damid);
        String tokenid = token.getTokenidFromAddamToken();
        reportBuilder.setToken(tokenid == null ? "" : tokenid);

        return reportBuilder;
    }

    /**
     * Runs on the reporting thread. It reads up to maxCount stored events, adds each one that
     * parses to a single report and posts it synchronously. Only when the post succeeds are
     * exactly those events deleted, so a failure leaves them for a later flush. Events that do not
     * parse are left out of the report but are deleted with the batch on success.
     */
    private void doReportActionInQueueIfNeeded() {
        DamModels.UserActionReport.Builder reportBuilder = createActionReportBuild();

        if (reportBuilder != null) {
            // A flush sends at most 50 events and does not loop. With 120 stored events, one flush
            // sends 50, and the rest wait for flushes queued by later reportAction calls.
            final int maxCount = 50;
            List<DNEvent> events = DamDatabase.getInstance().getEvents(maxCount);

            // Each reportAction queues its own flush, so a flush whose events an earlier flush
            // already sent finds none and stops here.
            if (events.size() == 0) {
                Logger.debug("The new generation downloader do not report with zero events!");
                return;
            }
            for (DNEvent event : events) {
                DamModels.DownloadAction action = event.eventAction();
                if (action != null) {
                    reportBuilder.addDnActions(action);
                }
            }

            DamModels.UserActionReport report = reportBuilder.build();
            if (report == null || report.toByteArray() == null) {
                Logger.debug("The new generation downloader cannot make dn report with an EMPTY report message!");
                return;
            }
            NetworkResponse response = HttpRequester.getInstance().post(
                ApiConfig.getReportUrl(), report.toByteArray());

            // Both conditions must hold: a response marked successful that still carries an error
            // object keeps the events stored.
            if (response.success && response.error == null) {
                DamDatabase.getInstance().removeEvents(events);
                Logger.debug("The new generation downloader success report download action: \n" + events.size() + " events");
                return;
            }

            Logger.debug("The new generation downloader make dn report FAILED!");
        }
    }

}
