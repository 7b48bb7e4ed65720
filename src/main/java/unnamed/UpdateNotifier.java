/*
 * Shows status-bar notifications for app downloads and for draft sending progress, and tracks
 * which notification IDs it posted. register attaches it to ApkDownloader, whose status, progress
 * and cancel callbacks drive the notifications. New-version, downloaded and failed notifications
 * use the fixed IDs -254, -251 and -250; progress notifications use the status's own ID. Devices
 * before API 14 go through buildNotification; newer ones use NotificationBuilder with RemoteViews
 * layouts. IDs posted through notifyById are saved to AppPreferences, so cancelStoredNotifications
 * can clear them in a later run, and drafts get IDs from a wrapping counter kept in pendingMap.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.aldevio.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UpdateNotifier
    implements DownloadListener
{

    private UpdateNotifier(Context ctx)
    {
        interval = 1000;
        context = ctx;
        notificationManager = (NotificationManager)ctx.getSystemService("notification");
        pendingMap = new HashMap(8);
        statusMap = new HashMap(4);
        activeIds = new HashSet(8);
        notifications = new HashMap(8);
        lastProgressTimes = new SparseArray(5);
        // On API 14 and above, Notification.Builder methods are resolved once here;
        // buildNotification uses them and falls back to NotificationBuilder on failure.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Notification.Builder is looked up reflectively
            try
            {
                Class nestedClasses[] = Class.forName("android.app.Notification").getDeclaredClasses();
                // If several nested classes have "Builder" in their name, the last one in the
                // returned array is kept.
                for(int i = 0; i < nestedClasses.length; i++)
                    if(nestedClasses[i].getName().contains("Builder"))
                        builderClass = nestedClasses[i];
                if(builderClass != null)
                {
                    // Lookups stop at the first missing method, which leaves that field and every
                    // later one null; the error is logged.
                    smallIconMethod = builderClass.getMethod("setSmallIcon", int.class, int.class);
                    largeIconMethod = builderClass.getMethod("setLargeIcon", Bitmap.class);
                    tickerMethod = builderClass.getMethod("setTicker", CharSequence.class);
                    whenMethod = builderClass.getMethod("setWhen", long.class);
                    ongoingMethod = builderClass.getMethod("setOngoing", boolean.class);
                    autoCancelMethod = builderClass.getMethod("setAutoCancel", boolean.class);
                    contentTextMethod = builderClass.getMethod("setContentText", CharSequence.class);
                    contentInfoMethod = builderClass.getMethod("setContentInfo", CharSequence.class);
                    contentTitleMethod = builderClass.getMethod("setContentTitle", CharSequence.class);
                    progressMethod = builderClass.getMethod("setProgress", int.class, int.class, boolean.class);
                    contentIntentMethod = builderClass.getMethod("setContentIntent", PendingIntent.class);
                    buildMethod = builderClass.getMethod("getNotification");
                    builderConstructor = builderClass.getConstructor(Context.class);
                }
            }
            catch(ClassNotFoundException e)
            {
                Logger.error(e);
            }
            catch(NoSuchMethodException e)
            {
                Logger.error(e);
            }
            catch(IllegalArgumentException e)
            {
                Logger.error(e);
            }
        }
    }

    /**
     * Synchronized so two first calls cannot build two instances; later calls ignore their
     * Context.
     */
    public static synchronized UpdateNotifier getInstance(Context ctx)
    {
        if(instance == null)
            instance = new UpdateNotifier(ctx);
        return instance;
    }

    public void register()
    {
        ApkDownloader.getInstance(context).addListener(this);
    }

    private void notifyById(int id, Notification notification)
    {
        // A new ID is stored and the whole ID set is saved to preferences. A known ID only swaps
        // the stored Notification, so a progress update causes no preferences write.
        if(Collections.synchronizedSet(activeIds).add(id))
        {
            synchronized(notifications)
            {
                notifications.put(Integer.valueOf(id), notification);
            }
            AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        } else
        {
            synchronized(notifications)
            {
                notifications.put(Integer.valueOf(id), notification);
            }
        }
        try
        {
            // Posting errors are logged, and the ID stays tracked either way.
            if(notificationManager != null)
                notificationManager.notify(id, notification);
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    public void cancel(int id)
    {
        // The system notification is cancelled even for untracked IDs; the map and preferences
        // change only when the ID was tracked.
        if(notificationManager != null)
            notificationManager.cancel(id);
        if(Collections.synchronizedSet(activeIds).remove(id))
        {
            synchronized(notifications)
            {
                notifications.remove(Integer.valueOf(id));
            }
            AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        }
    }

    private void cancelAll()
    {
        // With no tracked IDs, nothing is cancelled or saved.
        if(activeIds.size() > 0)
        {
            Iterator idIterator = activeIds.iterator();
            do
            {
                if(!idIterator.hasNext())
                    break;
                Integer id = (Integer)idIterator.next();
                if(notificationManager != null)
                    notificationManager.cancel(id.intValue());
            } while(true);
            // Saving the cleared set means a later cancelStoredNotifications finds nothing from
            // this run.
            Collections.synchronizedSet(activeIds).clear();
            synchronized(notifications)
            {
                notifications.clear();
            }
            AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        }
    }

    private Resources getResources()
    {
        return context.getResources();
    }

    private void clearState()
    {
        // Draft bookkeeping is reset, so a forgotten draft gets a fresh counter value, starting
        // again at 1, on its next progress call.
        synchronized(pendingMap)
        {
            pendingMap.clear();
            idCounter = 0;
            statusMap.clear();
            idLimit = 0xffff;
        }
    }

    public void reset()
    {
        // Cancels every tracked notification and saves the empty ID set before the draft state is
        // reset.
        cancelAll();
        clearState();
    }

    protected void refreshNotification()
    {
        AppConfig downloadInfo = ApkDownloader.getInstance(context).getDownloadInfo();
        // Uses the downloader's current info, not the status given to a callback. Any state other
        // than 4, or no info at all, removes notification -254.
        if(downloadInfo != null && downloadInfo.getState() == 4)
            updateDownloadProgress(downloadInfo);
        else
            cancel(-254);
    }

    private void fillProgressText(CharSequence texts[], DownloadStatus status)
    {
        // Callers pass a two-slot array that receives the title and a percent text; any other size
        // leaves it untouched.
        if(texts == null || texts.length != 2)
            return;
        StringBuilder title = new StringBuilder();
        StringBuilder percentText = new StringBuilder(4);
        int totalSize = 0;
        int currentSize = 0;
        if(status != null && 4 == status.getState())
        {
            title.append(status.getAppName());
            totalSize += status.getTotalSize();
            currentSize += status.getCurrentSize();
        } else
        if(status.getType() == 2)
        {
            title.append(status.getAppName());
            totalSize = status.getTotalSize();
            currentSize = status.getCurrentSize();
        }
        // A status that matches neither branch gives an empty title and "0%". Example: 500 of 2000
        // gives 25, so texts[1] is "25%". The value is not capped, so 2100 of 2000 gives "105%".
        long percent = 0L;
        // Zero or negative totals give "0%" rather than dividing by zero. currentSize * 100 is long
        // math.
        if(totalSize > 0)
            percent = (currentSize * 100L) / totalSize;
        texts[0] = title.toString();
        texts[1] = percentText.append(percent).append('%').toString();
    }

    public void showNewVersionNotification(AppConfig appConfig)
    {
        // Before API 14, the notification is posted under the config's own ID. From API 14 on, the
        // custom layout is posted under -254, while the click intent carries the config's ID.
        if(isLegacySdk())
            showNewVersionNotificationRemote(appConfig);
        else
        {
            // Null Resources skips posting altogether.
            Resources resources = context.getResources();
            if(resources != null)
            {
                int id = appConfig.getId();
                NotificationBuilder notificationBuilder = new NotificationBuilder(context);
                notificationBuilder.setSmallIconWithLevel(R.drawable.ic_launcher_small, 3);
                notificationBuilder.setTicker(resources.getString(R.string.noti_update_title));
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setContent(buildRemoteViews(id, -249, appConfig));
                // A tap broadcasts the update-click action with the config's ID in the
                // notification_id extra.
                notificationBuilder.setContentIntent(createBroadcastIntent("com.aldevio.UPDATE_CLICK", id));
                Notification notification = notificationBuilder.build();
                // A tap removes it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notifyById(-254, notification);
            }
        }
    }

    private void showNewVersionNotificationRemote(DownloadStatus status)
    {
        Resources resources = getResources();
        if(resources != null)
        {
            // Posted under the status's own ID, not -254.
            int id = status.getId();
            Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
            String ticker = resources.getString(R.string.noti_update_title);
            // lastUpdateTime is shared by every ID, so this also moves the timestamp that later
            // legacy progress notifications reuse.
            lastUpdateTime = System.currentTimeMillis();
            long when = lastUpdateTime;
            PendingIntent deleteIntent = createContentIntent();
            String title = resources.getString(R.string.noti_update_title);
            String content = resources.getString(R.string.noti_update_content);
            PendingIntent clickIntent = createBroadcastIntent("com.aldevio.UPDATE_CLICK", id);
            // Progress -1 means no progress bar, and FLAG_AUTO_CANCEL lets a tap remove the
            // notification.
            Notification notification = buildNotification(R.drawable.ic_launcher_small, largeIcon, -1, ticker, when, Notification.FLAG_AUTO_CANCEL, deleteIntent, context, title, content, null, clickIntent);
            notifyById(id, notification);
        }
    }

    private boolean isLegacySdk()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private void updateDownloadProgress(DownloadStatus status)
    {
        if(isLegacySdk())
        {
            // Updates before API 14 are not throttled.
            showDownloadProgress(status);
        } else
        {
            // The default of 0 lets an ID's first update through; later updates within 1000 ms are
            // dropped, not queued.
            int id = status.getId();
            // Throttle progress updates to one per second per notification
            if(System.currentTimeMillis() - ((Long)lastProgressTimes.get(id, Long.valueOf(0L))).longValue() >= 1000L)
            {
                lastProgressTimes.put(id, Long.valueOf(System.currentTimeMillis()));
                Notification notification = (Notification)notifications.get(Integer.valueOf(id));
                // A stored notification with iconLevel 2 or less is updated in place, changing
                // only the progress bar and percent text. Otherwise, including when nothing is
                // stored for the ID, a new ongoing layout is built.
                if(notification != null && notification.iconLevel <= 2)
                {
                    int percent = getProgressPercent(status);
                    notification.contentView.setProgressBar(R.id.notify_download_progress, 100, percent, false);
                    notification.contentView.setTextViewText(R.id.notify_download_percent, percent + "%");
                    notifyById(id, notification);
                } else
                {
                    NotificationBuilder notificationBuilder = new NotificationBuilder(context);
                    String texts[] = new String[2];
                    fillProgressText(texts, status);
                    String ticker = texts[0];
                    notificationBuilder.setSmallIcon(R.drawable.ic_launcher_small);
                    notificationBuilder.setTicker(ticker);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    // View type -254 selects the downloading layout with progress bar, title and
                    // percent.
                    notificationBuilder.setContent(buildRemoteViews(id, -254, status));
                    Notification progressNotification = notificationBuilder.build();
                    // The user cannot swipe it away during a download.
                    progressNotification.flags = Notification.FLAG_ONGOING_EVENT;
                    notifyById(id, progressNotification);
                }
            }
        }
    }

    private void showDownloadProgress(DownloadStatus status)
    {
        Resources resources = getResources();
        if(resources != null)
        {
            int id = status.getId();
            String texts[] = new String[2];
            fillProgressText(texts, status);
            Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
            // Recovers the number by dropping the trailing '%': "105%" becomes 105, which is then
            // capped to 100 below.
            int percent = Integer.parseInt(texts[1].substring(0, -1 + texts[1].length()));
            if(percent > 100)
                percent = 100;
            String ticker = texts[0];
            // when stays at the time of the first notification for this ID, so repeated updates
            // keep that timestamp.
            if(notifications.get(Integer.valueOf(id)) == null)
                lastUpdateTime = System.currentTimeMillis();
            long when = lastUpdateTime;
            PendingIntent deleteIntent = createContentIntent();
            String title;
            // Statuses whose type is not 2 must be AppConfig instances, or the cast fails.
            if(status.getType() == 2)
            {
                title = status.getAppName();
            } else
            {
                AppConfig appConfig = (AppConfig)status;
                title = context.getString(R.string.noti_have_new_version) + appConfig.getVersionName();
            }
            String percentText = percent + "%";
            PendingIntent clickIntent = createBroadcastIntent("com.aldevio.DOWNLOADING_CLICK", id);
            Notification notification = buildNotification(R.drawable.ic_launcher_small, largeIcon, percent, ticker, when, Notification.FLAG_ONGOING_EVENT, deleteIntent, context, title, percentText, null, clickIntent);
            notifyById(id, notification);
        }
    }

    /**
     * The ID is also the request code, so each ID gets its own PendingIntent; FLAG_UPDATE_CURRENT
     * replaces the extras on reuse.
     */
    public PendingIntent createBroadcastIntent(String action, int id)
    {
        // setPackage keeps the broadcast inside this app's own package.
        Intent intent = new Intent(action);
        intent.putExtra("notification_id", id);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createContentIntent()
    {
        // Always null, so the deleteIntent passed to buildNotification is null.
        return null;
    }

    public void cancelDownloaded()
    {
        cancel(-254);
    }

    protected void showDownloaded()
    {
        if(isLegacySdk())
        {
            showDownloadedRemote();
        } else
        {
            NotificationBuilder notificationBuilder = new NotificationBuilder(context);
            notificationBuilder.setSmallIconWithLevel(R.drawable.ic_launcher_small, 3);
            notificationBuilder.setTicker(context.getString(R.string.noti_downloaded));
            notificationBuilder.setWhen(System.currentTimeMillis());
            String heading = context.getString(R.string.noti_downloaded_cs1);
            String operation = context.getString(R.string.noti_downloaded_cs3);
            RemoteViews contentView = buildTextRemoteViews(heading, null, operation);
            notificationBuilder.setContent(contentView);
            PendingIntent clickIntent = createBroadcastIntent("com.aldevio.DOWNLOADED_CLICK", -251);
            notificationBuilder.setContentIntent(clickIntent);
            Notification notification = notificationBuilder.build();
            // Assignment replaces any flags the builder set, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Posted straight through the manager rather than notifyById, so -251 is not added to
            // activeIds or saved to preferences.
            notificationManager.notify(-251, notification);
        }
    }

    private void showDownloadedRemote()
    {
        Resources resources = getResources();
        if(resources != null)
        {
            AppConfig downloadInfo = ApkDownloader.getInstance(context).getDownloadInfo();
            // Posts only while the downloader reports state 7, the state onStatusChanged answers
            // with showDownloaded; otherwise any existing -251 notification is removed.
            if(downloadInfo != null && downloadInfo.getState() == 7)
            {
                String ticker = downloadInfo.getAppName();
                Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
                long when = System.currentTimeMillis();
                PendingIntent deleteIntent = createContentIntent();
                String title = context.getString(R.string.noti_downloaded);
                PendingIntent clickIntent = createBroadcastIntent("com.aldevio.DOWNLOADED_CLICK", -251);
                // Text is null, so the fallback builder uses info instead, which is also null.
                Notification notification = buildNotification(R.drawable.ic_launcher_small, largeIcon, -1, ticker, when, Notification.FLAG_AUTO_CANCEL, deleteIntent, context, title, null, null, clickIntent);
                notifyById(-251, notification);
            } else
            {
                cancel(-251);
            }
        }
    }

    private void showDownloadFailed()
    {
        if(isLegacySdk())
        {
            showDownloadFailedRemote();
        } else
        {
            NotificationBuilder notificationBuilder = new NotificationBuilder(context);
            notificationBuilder.setSmallIconWithLevel(R.drawable.ic_launcher_small, 3);
            notificationBuilder.setTicker(context.getString(R.string.noti_download_fail_ticker));
            notificationBuilder.setWhen(System.currentTimeMillis());
            String heading = context.getString(R.string.update_state_download_failed);
            String operation = context.getString(R.string.noti_download_fail_title);
            RemoteViews contentView = buildTextRemoteViews(heading, null, operation);
            notificationBuilder.setContent(contentView);
            PendingIntent clickIntent = createBroadcastIntent("com.aldevio.DOWNLOAD_FAILED_CLICK", -250);
            notificationBuilder.setContentIntent(clickIntent);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // As in showDownloaded, -250 bypasses activeIds here.
            notificationManager.notify(-250, notification);
        }
    }

    protected void showDownloadFailedRemote()
    {
        Resources resources = getResources();
        if(resources != null)
        {
            AppConfig downloadInfo = ApkDownloader.getInstance(context).getDownloadInfo();
            // Same pattern for state 6: a call made for state 4 cancels -250 unless the
            // downloader's info is in state 6 at that moment.
            if(downloadInfo != null && downloadInfo.getState() == 6)
            {
                downloadInfo.getAppName();
                Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
                String ticker = context.getString(R.string.noti_download_fail_ticker);
                long when = System.currentTimeMillis();
                PendingIntent deleteIntent = createContentIntent();
                String title = context.getString(R.string.noti_download_fail_title);
                PendingIntent clickIntent = createBroadcastIntent("com.aldevio.DOWNLOAD_FAILED_CLICK", -250);
                Notification notification = buildNotification(R.drawable.ic_launcher_small, largeIcon, -1, ticker, when, Notification.FLAG_AUTO_CANCEL, deleteIntent, context, title, null, null, clickIntent);
                notifyById(-250, notification);
            } else
            {
                cancel(-250);
            }
        }
    }

    public void cancelStoredNotifications()
    {
        // IDs saved by notifyById, cancel and cancelAll, which may come from an earlier run of the
        // app.
        List storedIds = AppPreferences.getInstance(context).getNotificationIds();
        if(storedIds != null)
        {
            for(Iterator idIterator = storedIds.iterator(); idIterator.hasNext();)
            {
                Integer id = (Integer)idIterator.next();
                try
                {
                    // A SecurityException for one ID is logged, and the loop goes on to the rest.
                    if(notificationManager != null)
                        notificationManager.cancel(id.intValue());
                }
                catch(SecurityException e)
                {
                    Logger.error(e);
                }
                synchronized(notifications)
                {
                    notifications.remove(id);
                }
            }

            // Preferences are rewritten only when at least one stored ID was still tracked in
            // memory.
            if(Collections.synchronizedSet(activeIds).removeAll(storedIds))
                AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        }
    }

    @Override
    public void onStatusChanged(DownloadStatus status)
    {
        // Each handled state first refreshes the download notification from the downloader's
        // current info; a state not listed does nothing.
        switch(status.getState())
        {
        case 4:
            refreshNotification();
            // Re-shows the failure notification only while -250 is tracked. Before API 14, that
            // call then removes it unless the downloader's info is in state 6.
            if(activeIds.contains(Integer.valueOf(-250)))
                showDownloadFailed();
            return;

        case 6:
            refreshNotification();
            showDownloadFailed();
            return;

        case 7:
            refreshNotification();
            showDownloaded();
            return;

        case 5:
            refreshNotification();
            break;
        }
    }

    @Override
    public void onProgress(DownloadStatus status)
    {
        // Type 2 statuses update their own notification; other types are redrawn from the
        // downloader's info through refreshNotification.
        if(status.getType() == 2)
            updateDownloadProgress(status);
        else
            refreshNotification();
    }

    public void onDownloadCancelled(DownloadStatus status)
    {
        // Cancels through the manager only, so the ID stays in activeIds and in the notifications
        // map.
        if(status.getType() == 2)
            notificationManager.cancel(status.getId());
    }

    /**
     * Shows how far a draft has been sent (the status's retry count is the draft id, its app name
     * the text to show) under a notification id taken from the counter when the draft is first
     * seen.
     */
    public void onDraftProgress(RetryPolicy draftStatus)
    {
        // The retry count is the draft key, so distinct drafts need distinct counts to get
        // separate notifications.
        Integer draftId = Integer.valueOf(draftStatus.getRetryCount());
        int notificationId;
        synchronized(pendingMap)
        {
            Integer assignedId = (Integer)pendingMap.get(draftId);
            if(assignedId == null)
            {
                // Wraps to 1 after idLimit: with idCounter at 65535, the next new draft pushes it
                // to 65536, which is over the limit, so it gets 1. A draft already in pendingMap
                // keeps its ID.
                if(++idCounter > idLimit)
                    idCounter = 1;
                assignedId = Integer.valueOf(idCounter);
                pendingMap.put(draftId, assignedId);
            }
            notificationId = assignedId.intValue();
        }
        NotificationBuilder notificationBuilder = new NotificationBuilder(context);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notificationBuilder.setTicker(draftStatus.getAppName());
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(draftStatus.getAppName());
        notificationBuilder.setContentText(draftStatus.getProgress() + "%");
        // The draft's progress is passed as is, against a maximum of 100.
        notificationBuilder.setProgress(100, draftStatus.getProgress(), false);
        Notification notification = notificationBuilder.build();
        // The notification stays until the draft is finished.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notifyById(notificationId, notification);
    }

    /**
     * Removes the progress notification of the draft whose id is the status's retry count.
     */
    public void onDraftFinished(RetryPolicy draftStatus)
    {
        Integer notificationId;
        synchronized(pendingMap)
        {
            // Removing the mapping lets the draft get a new ID if it reports progress again; an
            // unknown draft cancels nothing.
            notificationId = (Integer)pendingMap.remove(Integer.valueOf(draftStatus.getRetryCount()));
        }
        if(notificationId != null)
            cancel(notificationId.intValue());
    }

    /**
     * Builds through the reflective Builder on API 14+; any reflection error falls through to
     * NotificationBuilder. flags is the flag word; FLAG_AUTO_CANCEL and FLAG_ONGOING_EVENT map to
     * auto-cancel and ongoing.
     */
    public Notification buildNotification(int smallIcon, Bitmap largeIcon, int progress, CharSequence ticker, long when, 
            int flags, PendingIntent deleteIntent, Context fallbackContext, CharSequence title, CharSequence text, CharSequence info, 
            PendingIntent contentIntent)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try
            {
                // Uses the field context, not fallbackContext; the fallback below uses
                // fallbackContext.
                builder = builderConstructor.newInstance(context);
                // The builder is kept in a field, so each call replaces it; a null instance falls
                // through to the fallback below.
                if(builder != null)
                {
                    largeIconMethod.invoke(builder, largeIcon);
                    tickerMethod.invoke(builder, ticker);
                    whenMethod.invoke(builder, Long.valueOf(when));
                    // Only an exact match counts: a flag word holding both bits, or any other
                    // bits, sets neither option.
                    if(flags == Notification.FLAG_AUTO_CANCEL)
                        autoCancelMethod.invoke(builder, Boolean.valueOf(true));
                    else
                    if(flags == Notification.FLAG_ONGOING_EVENT)
                        ongoingMethod.invoke(builder, Boolean.valueOf(true));
                    contentTextMethod.invoke(builder, text);
                    contentInfoMethod.invoke(builder, info);
                    contentTitleMethod.invoke(builder, title);
                    // A negative progress means no progress bar; otherwise it is a percent out of 100.
                    if(progress >= 0)
                        progressMethod.invoke(builder, Integer.valueOf(100), Integer.valueOf(progress), Boolean.valueOf(false));
                    contentIntentMethod.invoke(builder, contentIntent);
                    Notification notification = (Notification)buildMethod.invoke(builder);
                    // The small icon is set on the built notification's icon field rather than
                    // through the Builder.
                    notification.icon = smallIcon;
                    return notification;
                }
            }
            catch(IllegalArgumentException e)
            {
                Logger.error(e);
            }
            catch(IllegalAccessException e)
            {
                Logger.error(e);
            }
            catch(InvocationTargetException e)
            {
                Logger.error(e);
            }
            catch(InstantiationException e)
            {
                e.printStackTrace();
            }
        }
        // Reached before API 14 or after a caught reflection error. With no text, info is shown as
        // the content text instead.
        if(text == null)
            text = info;
        NotificationBuilder notificationBuilder = new NotificationBuilder(fallbackContext);
        // Only this fallback sets a delete intent.
        notificationBuilder.setSmallIcon(smallIcon).setTicker(ticker).setWhen(when);
        notificationBuilder.setDeleteIntent(deleteIntent).setContentIntent(contentIntent).setContentTitle(title);
        notificationBuilder.setContentText(text);
        if(progress >= 0)
            notificationBuilder.setProgress(100, progress, false);
        Notification notification = notificationBuilder.build();
        // Assignment replaces every flag the builder set with the caller's flag word.
        notification.flags = flags;
        return notification;
    }

    /**
     * viewType picks the layout: -254 is downloading, -249 is click-to-download. Any other value
     * leaves layout 0.
     */
    private RemoteViews buildRemoteViews(int id, int viewType, DownloadStatus status)
    {
        int layoutId = 0;
        if(viewType == -254)
        {
            layoutId = R.layout.notify_remote_downloading;
        } else
        {
            if(viewType == -249)
                layoutId = R.layout.notify_remote_click_to_download;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        if(viewType == -249)
        {
            // The click-to-download branch casts to AppConfig, so callers pass one for -249.
            views.setTextViewText(R.id.notify_download_title, ((AppConfig)status).getVersionName());
            String operation = context.getString(R.string.noti_click_for_detail);
            views.setTextViewText(R.id.notify_download_operation, operation);
            String heading = context.getString(R.string.noti_have_new_version);
            views.setTextViewText(R.id.notify_download_title0, heading);
        } else
        if(viewType == -254)
        {
            int percent = getProgressPercent(status);
            String title;
            // Type 2 shows the app name; any other type must be an AppConfig and shows the
            // new-version text plus its version name.
            if(status.getType() == 2)
            {
                title = status.getAppName();
            } else
            {
                AppConfig appConfig = (AppConfig)status;
                title = context.getString(R.string.noti_have_new_version) + appConfig.getVersionName();
            }
            // percent comes capped at 100 from getProgressPercent, so it stays within the bar's
            // maximum.
            views.setProgressBar(R.id.notify_download_progress, 100, percent, false);
            views.setTextViewText(R.id.notify_download_title, title);
            views.setTextViewText(R.id.notify_download_percent, percent + "%");
        }
        return views;
    }

    private RemoteViews buildTextRemoteViews(CharSequence heading, CharSequence title, CharSequence operation)
    {
        // Reuses the click-to-download layout; a null argument leaves that view's layout text
        // unchanged.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_remote_click_to_download);
        if(heading != null)
            views.setTextViewText(R.id.notify_download_title0, heading);
        if(title != null)
            views.setTextViewText(R.id.notify_download_title, title);
        if(operation != null)
            views.setTextViewText(R.id.notify_download_operation, operation);
        return views;
    }

    private int getProgressPercent(DownloadStatus status)
    {
        int percent = 0;
        // Example: 750 of 1000 gives 75. A zero or negative total gives 0, and the long multiply
        // keeps sizes above about 21 million from overflowing before the divide.
        if(status.getTotalSize() > 0)
            percent = (int)((status.getCurrentSize() * 100L) / status.getTotalSize());
        // Caps at 100.
        return Math.min(percent, 100);
    }

    private static UpdateNotifier instance;
    /**
     * Static, so the draft ID sequence is shared class-wide; clearState resets it to 0, and
     * onDraftProgress wraps it after idLimit.
     */
    private static int idCounter = 0;
    /**
     * Largest draft notification ID before the counter wraps to 1; clearState sets it back to
     * 0xffff.
     */
    private static int idLimit = 0xffff;
    /**
     * Last Builder made by buildNotification, replaced on each API 14+ call.
     */
    private Object builder;
    /**
     * Nested Notification class found in the constructor; null before API 14 or when no name
     * matched.
     */
    private Class builderClass;
    private Constructor builderConstructor;
    private Method buildMethod;
    private Method autoCancelMethod;
    private Method contentIntentMethod;
    private Method contentInfoMethod;
    private Method contentTextMethod;
    private Method contentTitleMethod;
    private Method largeIconMethod;
    private Method ongoingMethod;
    private Method progressMethod;
    private Method smallIconMethod;
    private Method tickerMethod;
    private Method whenMethod;
    private Context context;
    private int interval;
    /**
     * Timestamp reused as the when of legacy new-version and progress notifications; shared by all
     * IDs.
     */
    private long lastUpdateTime;
    /**
     * Last Notification posted through notifyById for each ID; updateDownloadProgress edits these
     * in place.
     */
    private HashMap notifications;
    /**
     * Maps a draft's key, its retry count, to its assigned notification ID.
     */
    private HashMap pendingMap;
    private NotificationManager notificationManager;
    private HashMap statusMap;
    /**
     * IDs posted through notifyById and not yet cancelled; saved to AppPreferences on each change
     * made by notifyById, cancel, cancelAll or cancelStoredNotifications.
     */
    private Set activeIds;
    /**
     * Time of the last progress refresh for each notification ID, used for the one-second
     * throttle.
     */
    private SparseArray lastProgressTimes;
}
