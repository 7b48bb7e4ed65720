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

/**
 * Singleton that shows update and download progress notifications and keeps the IDs it posted, so
 * they can be cancelled later, even after a restart.
 */
public class UpdateNotifier
    implements DownloadListener
{

    private UpdateNotifier(Context context1)
    {
        interval = 1000;
        context = context1;
        // The manager may be null; every notify or cancel through it checks first, except
        // showDownloaded, showDownloadFailed and onDownloadCancelled.
        notificationManager = (NotificationManager)context1.getSystemService("notification");
        pendingMap = new HashMap(8);
        statusMap = new HashMap(4);
        activeIds = new HashSet(8);
        notifications = new HashMap(8);
        lastProgressTimes = new SparseArray(5);
        // On API 14 and above, Notification.Builder methods are resolved once here;
        // buildNotification uses them and falls back to NotificationBuilder on failure.
        if(Build.VERSION.SDK_INT >= 14)
        {
            // Notification.Builder is looked up reflectively
            try
            {
                Class aclass[] = Class.forName("android.app.Notification").getDeclaredClasses();
                // The last nested class whose name contains "Builder" wins.
                for(int i = 0; i < aclass.length; i++)
                    if(aclass[i].getName().contains("Builder"))
                        builderClass = aclass[i];
                if(builderClass != null)
                {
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
                    // getNotification is the build step called on the builder.
                    buildMethod = builderClass.getMethod("getNotification");
                    builderConstructor = builderClass.getConstructor(Context.class);
                }
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                Logger.error(classnotfoundexception);
            }
            catch(NoSuchMethodException nosuchmethodexception)
            {
                Logger.error(nosuchmethodexception);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                Logger.error(illegalargumentexception);
            }
        }
    }

    /**
     * The first caller's Context is kept for the life of the process.
     */
    public static synchronized UpdateNotifier getInstance(Context context1)
    {
        if(instance == null)
            instance = new UpdateNotifier(context1);
        return instance;
    }

    public void register()
    {
        ApkDownloader.getInstance(context).addListener(this);
    }

    private void notifyById(int i, Notification notification)
    {
        // Saves the ID set only when the ID is new; updates to an existing ID just replace the
        // stored Notification.
        if(Collections.synchronizedSet(activeIds).add(i))
        {
            synchronized(notifications)
            {
                notifications.put(Integer.valueOf(i), notification);
            }
            // Saved so cancelStoredNotifications can clear these IDs in a later process.
            AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        } else
        {
            synchronized(notifications)
            {
                notifications.put(Integer.valueOf(i), notification);
            }
        }
        try
        {
            if(notificationManager != null)
                notificationManager.notify(i, notification);
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
    }

    /**
     * Cancels even IDs this instance never posted; the stored set is saved only if the ID was
     * tracked.
     */
    public void cancel(int i)
    {
        if(notificationManager != null)
            notificationManager.cancel(i);
        if(Collections.synchronizedSet(activeIds).remove(i))
        {
            synchronized(notifications)
            {
                notifications.remove(Integer.valueOf(i));
            }
            AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        }
    }

    /**
     * Cancels every tracked ID, then empties the set and the notification map and saves the empty
     * set.
     */
    private void cancelAll()
    {
        if(activeIds.size() > 0)
        {
            Iterator iterator1 = activeIds.iterator();
            do
            {
                if(!iterator1.hasNext())
                    break;
                Integer integer = (Integer)iterator1.next();
                if(notificationManager != null)
                    notificationManager.cancel(integer.intValue());
            } while(true);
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

    /**
     * Resets the static ID counter and its limit under the pendingMap lock.
     */
    private void clearState()
    {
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
        cancelAll();
        clearState();
    }

    /**
     * State 4 keeps the progress notification current; any other state removes the -254
     * notification.
     */
    protected void refreshNotification()
    {
        AppConfig appconfig = ApkDownloader.getInstance(context).getDownloadInfo();
        if(appconfig != null && appconfig.getState() == 4)
            updateDownloadProgress(appconfig);
        else
            cancel(-254);
    }

    /**
     * Fills [title, "N%"]; needs a two-slot array. For state 4 or type 2 it reads sizes, e.g. 30
     * of 120 gives "25%"; a null status outside state 4 throws.
     */
    private void fillProgressText(CharSequence acharsequence[], DownloadStatus downloadstatus)
    {
        if(acharsequence == null || acharsequence.length != 2)
            return;
        StringBuilder stringbuilder = new StringBuilder();
        StringBuilder stringbuilder1 = new StringBuilder(4);
        int i = 0;
        int j = 0;
        if(downloadstatus != null && 4 == downloadstatus.getState())
        {
            stringbuilder.append(downloadstatus.getAppName());
            i += downloadstatus.getTotalSize();
            j += downloadstatus.getCurrentSize();
        } else
        if(downloadstatus.getType() == 2)
        {
            stringbuilder.append(downloadstatus.getAppName());
            i = downloadstatus.getTotalSize();
            j = downloadstatus.getCurrentSize();
        }
        long k = 0L;
        // Zero or negative totals give "0%" rather than dividing by zero. j * 100 is long math.
        if(i > 0)
            k = (j * 100L) / i;
        acharsequence[0] = stringbuilder.toString();
        acharsequence[1] = stringbuilder1.append(k).append('%').toString();
    }

    /**
     * Below API 14 the builder path is used; otherwise a custom RemoteViews layout is posted under
     * the fixed ID -254.
     */
    public void showNewVersionNotification(AppConfig appconfig)
    {
        if(isLegacySdk())
            showNewVersionNotificationRemote(appconfig);
        else
        {
            Resources resources = context.getResources();
            if(resources != null)
            {
                int i = appconfig.getId();
                NotificationBuilder notificationparams = new NotificationBuilder(context);
                notificationparams.setSmallIconWithLevel(R.drawable.ic_launcher_small, 3);
                notificationparams.setTicker(resources.getString(R.string.noti_update_title));
                notificationparams.setWhen(System.currentTimeMillis());
                notificationparams.setContent(buildRemoteViews(i, -249, appconfig));
                notificationparams.setContentIntent(createBroadcastIntent("com.aldevio.UPDATE_CLICK", i));
                Notification notification = notificationparams.build();
                // 16 is FLAG_AUTO_CANCEL, so a tap removes it.
                notification.flags = 16;
                notifyById(-254, notification);
            }
        }
    }

    /**
     * Posts under the status's own ID, not -254.
     */
    private void showNewVersionNotificationRemote(DownloadStatus downloadstatus)
    {
        Resources resources = getResources();
        if(resources != null)
        {
            int i = downloadstatus.getId();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
            String s = resources.getString(R.string.noti_update_title);
            lastUpdateTime = System.currentTimeMillis();
            long l = lastUpdateTime;
            PendingIntent pendingintent = createContentIntent();
            String s1 = resources.getString(R.string.noti_update_title);
            String s2 = resources.getString(R.string.noti_update_content);
            PendingIntent pendingintent1 = createBroadcastIntent("com.aldevio.UPDATE_CLICK", i);
            Notification notification = buildNotification(R.drawable.ic_launcher_small, bitmap, -1, s, l, 16, pendingintent, context, s1, s2, null, pendingintent1);
            notifyById(i, notification);
        }
    }

    private boolean isLegacySdk()
    {
        return Build.VERSION.SDK_INT < 14;
    }

    /**
     * API 14+ updates are throttled per ID to one per 1000 ms; legacy SDKs update on every call.
     */
    private void updateDownloadProgress(DownloadStatus downloadstatus)
    {
        if(isLegacySdk())
        {
            showDownloadProgress(downloadstatus);
        } else
        {
            int i = downloadstatus.getId();
            // Throttle progress updates to one per second per notification
            if(System.currentTimeMillis() - ((Long)lastProgressTimes.get(i, Long.valueOf(0L))).longValue() >= 1000L)
            {
                lastProgressTimes.put(i, Long.valueOf(System.currentTimeMillis()));
                Notification notification = (Notification)notifications.get(Integer.valueOf(i));
                // Reuses the posted notification's RemoteViews when its icon level is 2 or below;
                // level-3 notifications from the update or finished paths are rebuilt as a
                // progress view.
                if(notification != null && notification.iconLevel <= 2)
                {
                    int j = getProgressPercent(downloadstatus);
                    notification.contentView.setProgressBar(R.id.notify_download_progress, 100, j, false);
                    notification.contentView.setTextViewText(R.id.notify_download_percent, j + "%");
                    notifyById(i, notification);
                } else
                {
                    NotificationBuilder notificationparams = new NotificationBuilder(context);
                    String as[] = new String[2];
                    fillProgressText(as, downloadstatus);
                    String s = as[0];
                    notificationparams.setSmallIcon(R.drawable.ic_launcher_small);
                    notificationparams.setTicker(s);
                    notificationparams.setWhen(System.currentTimeMillis());
                    notificationparams.setContent(buildRemoteViews(i, -254, downloadstatus));
                    Notification notification1 = notificationparams.build();
                    // 2 is FLAG_ONGOING_EVENT, so the user cannot swipe it away during a download.
                    notification1.flags = 2;
                    notifyById(i, notification1);
                }
            }
        }
    }

    private void showDownloadProgress(DownloadStatus downloadstatus)
    {
        Resources resources = getResources();
        if(resources != null)
        {
            int i = downloadstatus.getId();
            String as[] = new String[2];
            fillProgressText(as, downloadstatus);
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
            // Removes the trailing "%" from fillProgressText's second slot and clamps the result
            // to 100.
            int j = Integer.parseInt(as[1].substring(0, -1 + as[1].length()));
            if(j > 100)
                j = 100;
            String s = as[0];
            // Keeps the first post's time so later updates do not reorder the notification.
            if(notifications.get(Integer.valueOf(i)) == null)
                lastUpdateTime = System.currentTimeMillis();
            long l = lastUpdateTime;
            PendingIntent pendingintent = createContentIntent();
            String s1;
            if(downloadstatus.getType() == 2)
            {
                s1 = downloadstatus.getAppName();
            } else
            {
                // Any status whose type is not 2 is cast to AppConfig.
                AppConfig appconfig = (AppConfig)downloadstatus;
                s1 = context.getString(R.string.noti_have_new_version) + appconfig.getVersionName();
            }
            String s3 = j + "%";
            PendingIntent pendingintent1 = createBroadcastIntent("com.aldevio.DOWNLOADING_CLICK", i);
            Notification notification = buildNotification(R.drawable.ic_launcher_small, bitmap, j, s, l, 2, pendingintent, context, s1, s3, null, pendingintent1);
            notifyById(i, notification);
        }
    }

    /**
     * The ID is also the request code, so each ID gets its own PendingIntent; 0x8000000 is
     * FLAG_UPDATE_CURRENT, which replaces the extras on reuse.
     */
    public PendingIntent createBroadcastIntent(String s, int i)
    {
        Intent intent = new Intent(s);
        intent.putExtra("notification_id", i);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, i, intent, 0x8000000 | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createContentIntent()
    {
        return null;
    }

    public void cancelDownloaded()
    {
        cancel(-254);
    }

    /**
     * The finished notification uses fixed ID -251; on API 14+ it is posted straight through the
     * manager, so it is not added to the tracked ID set.
     */
    protected void showDownloaded()
    {
        if(isLegacySdk())
        {
            showDownloadedRemote();
        } else
        {
            NotificationBuilder notificationparams = new NotificationBuilder(context);
            notificationparams.setSmallIconWithLevel(R.drawable.ic_launcher_small, 3);
            notificationparams.setTicker(context.getString(R.string.noti_downloaded));
            notificationparams.setWhen(System.currentTimeMillis());
            String s = context.getString(R.string.noti_downloaded_cs1);
            String s1 = context.getString(R.string.noti_downloaded_cs3);
            RemoteViews remoteviews = buildTextRemoteViews(s, null, s1);
            notificationparams.setContent(remoteviews);
            PendingIntent pendingintent = createBroadcastIntent("com.aldevio.DOWNLOADED_CLICK", -251);
            notificationparams.setContentIntent(pendingintent);
            Notification notification = notificationparams.build();
            notification.flags = 16;
            notificationManager.notify(-251, notification);
        }
    }

    /**
     * Posts only while the download info reports state 7; otherwise it clears -251.
     */
    private void showDownloadedRemote()
    {
        Resources resources = getResources();
        if(resources != null)
        {
            AppConfig appconfig = ApkDownloader.getInstance(context).getDownloadInfo();
            if(appconfig != null && appconfig.getState() == 7)
            {
                String s = appconfig.getAppName();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
                long l = System.currentTimeMillis();
                PendingIntent pendingintent = createContentIntent();
                String s1 = context.getString(R.string.noti_downloaded);
                PendingIntent pendingintent1 = createBroadcastIntent("com.aldevio.DOWNLOADED_CLICK", -251);
                Notification notification = buildNotification(R.drawable.ic_launcher_small, bitmap, -1, s, l, 16, pendingintent, context, s1, null, null, pendingintent1);
                notifyById(-251, notification);
            } else
            {
                cancel(-251);
            }
        }
    }

    /**
     * Failure uses fixed ID -250 and, like showDownloaded, skips ID tracking on API 14+.
     */
    private void showDownloadFailed()
    {
        if(isLegacySdk())
        {
            showDownloadFailedRemote();
        } else
        {
            NotificationBuilder notificationparams = new NotificationBuilder(context);
            notificationparams.setSmallIconWithLevel(R.drawable.ic_launcher_small, 3);
            notificationparams.setTicker(context.getString(R.string.noti_download_fail_ticker));
            notificationparams.setWhen(System.currentTimeMillis());
            String s = context.getString(R.string.update_state_download_failed);
            String s1 = context.getString(R.string.noti_download_fail_title);
            RemoteViews remoteviews = buildTextRemoteViews(s, null, s1);
            notificationparams.setContent(remoteviews);
            PendingIntent pendingintent = createBroadcastIntent("com.aldevio.DOWNLOAD_FAILED_CLICK", -250);
            notificationparams.setContentIntent(pendingintent);
            Notification notification = notificationparams.build();
            notification.flags = 16;
            notificationManager.notify(-250, notification);
        }
    }

    protected void showDownloadFailedRemote()
    {
        Resources resources = getResources();
        if(resources != null)
        {
            AppConfig appconfig = ApkDownloader.getInstance(context).getDownloadInfo();
            if(appconfig != null && appconfig.getState() == 6)
            {
                appconfig.getAppName();
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
                String s = context.getString(R.string.noti_download_fail_ticker);
                long l = System.currentTimeMillis();
                PendingIntent pendingintent = createContentIntent();
                String s1 = context.getString(R.string.noti_download_fail_title);
                PendingIntent pendingintent1 = createBroadcastIntent("com.aldevio.DOWNLOAD_FAILED_CLICK", -250);
                Notification notification = buildNotification(R.drawable.ic_launcher_small, bitmap, -1, s, l, 16, pendingintent, context, s1, null, null, pendingintent1);
                notifyById(-250, notification);
            } else
            {
                cancel(-250);
            }
        }
    }

    /**
     * Cancels IDs saved by an earlier run; a SecurityException on one ID is logged and the loop
     * continues.
     */
    public void cancelStoredNotifications()
    {
        List list = AppPreferences.getInstance(context).getNotificationIds();
        if(list != null)
        {
            for(Iterator iterator1 = list.iterator(); iterator1.hasNext();)
            {
                Integer integer1 = (Integer)iterator1.next();
                try
                {
                    if(notificationManager != null)
                        notificationManager.cancel(integer1.intValue());
                }
                catch(SecurityException securityexception)
                {
                    Logger.error(securityexception);
                }
                synchronized(notifications)
                {
                    notifications.remove(integer1);
                }
            }

            // Saves again only if some of those IDs were still tracked.
            if(Collections.synchronizedSet(activeIds).removeAll(list))
                AppPreferences.getInstance(context).saveNotificationIds(activeIds);
        }
    }

    @Override
    public void onStatusChanged(DownloadStatus downloadstatus)
    {
        // States 4 through 7 are handled; other states are ignored.
        switch(downloadstatus.getState())
        {
        case 4:
            refreshNotification();
            // A still-tracked failure notification is refreshed with the failure view.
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
    public void onProgress(DownloadStatus downloadstatus)
    {
        if(downloadstatus.getType() == 2)
            updateDownloadProgress(downloadstatus);
        else
            refreshNotification();
    }

    public void onDownloadCancelled(DownloadStatus downloadstatus)
    {
        if(downloadstatus.getType() == 2)
            notificationManager.cancel(downloadstatus.getId());
    }

    /**
     * Shows how far a draft has been sent (the status's retry count is the draft id, its app name
     * the text to show) under a notification id taken from the counter when the draft is first
     * seen.
     */
    public void onDraftProgress(RetryPolicy retrypolicy)
    {
        Integer integer = Integer.valueOf(retrypolicy.getRetryCount());
        int i;
        synchronized(pendingMap)
        {
            Integer integer1 = (Integer)pendingMap.get(integer);
            if(integer1 == null)
            {
                if(++idCounter > idLimit)
                    idCounter = 1;
                integer1 = Integer.valueOf(idCounter);
                pendingMap.put(integer, integer1);
            }
            i = integer1.intValue();
        }
        NotificationBuilder notificationparams = new NotificationBuilder(context);
        notificationparams.setSmallIcon(R.drawable.ic_launcher_small);
        notificationparams.setTicker(retrypolicy.getAppName());
        notificationparams.setWhen(System.currentTimeMillis());
        notificationparams.setContentTitle(retrypolicy.getAppName());
        notificationparams.setContentText(retrypolicy.getProgress() + "%");
        notificationparams.setProgress(100, retrypolicy.getProgress(), false);
        Notification notification = notificationparams.build();
        // 2 is FLAG_ONGOING_EVENT: the notification stays until the draft is finished.
        notification.flags = 2;
        notifyById(i, notification);
    }

    /**
     * Removes the progress notification of the draft whose id is the status's retry count.
     */
    public void onDraftFinished(RetryPolicy retrypolicy)
    {
        Integer integer;
        synchronized(pendingMap)
        {
            integer = (Integer)pendingMap.remove(Integer.valueOf(retrypolicy.getRetryCount()));
        }
        if(integer != null)
            cancel(integer.intValue());
    }

    /**
     * Builds through the reflective Builder on API 14+; any reflection error falls through to
     * NotificationBuilder. k is the flag word; 16 and 2 map to auto-cancel and ongoing.
     */
    public Notification buildNotification(int i, Bitmap bitmap, int j, CharSequence charsequence, long l, 
            int k, PendingIntent pendingintent, Context context1, CharSequence charsequence1, CharSequence charsequence2, CharSequence charsequence3, 
            PendingIntent pendingintent1)
    {
        if(Build.VERSION.SDK_INT >= 14)
        {
            try
            {
                // Uses the field context, not context1; the fallback below uses context1.
                builder = builderConstructor.newInstance(context);
                if(builder != null)
                {
                    largeIconMethod.invoke(builder, bitmap);
                    tickerMethod.invoke(builder, charsequence);
                    whenMethod.invoke(builder, Long.valueOf(l));
                    if(k == 16)
                        autoCancelMethod.invoke(builder, Boolean.valueOf(true));
                    else
                    if(k == 2)
                        ongoingMethod.invoke(builder, Boolean.valueOf(true));
                    contentTextMethod.invoke(builder, charsequence2);
                    contentInfoMethod.invoke(builder, charsequence3);
                    contentTitleMethod.invoke(builder, charsequence1);
                    // A negative j means no progress bar; otherwise it is a percent out of 100.
                    if(j >= 0)
                        progressMethod.invoke(builder, Integer.valueOf(100), Integer.valueOf(j), Boolean.valueOf(false));
                    contentIntentMethod.invoke(builder, pendingintent1);
                    Notification notification1 = (Notification)buildMethod.invoke(builder);
                    // Sets the small icon on the built notification because setSmallIcon is never
                    // invoked.
                    notification1.icon = i;
                    return notification1;
                }
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                Logger.error(illegalargumentexception);
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                Logger.error(illegalaccessexception);
            }
            catch(InvocationTargetException invocationtargetexception)
            {
                Logger.error(invocationtargetexception);
            }
            catch(InstantiationException instantiationexception)
            {
                instantiationexception.printStackTrace();
            }
        }
        // The fallback shows the info text when no content text is given.
        if(charsequence2 == null)
            charsequence2 = charsequence3;
        NotificationBuilder notificationparams = new NotificationBuilder(context1);
        notificationparams.setSmallIcon(i).setTicker(charsequence).setWhen(l);
        notificationparams.setDeleteIntent(pendingintent).setContentIntent(pendingintent1).setContentTitle(charsequence1);
        notificationparams.setContentText(charsequence2);
        if(j >= 0)
            notificationparams.setProgress(100, j, false);
        Notification notification = notificationparams.build();
        notification.flags = k;
        return notification;
    }

    /**
     * j picks the layout: -254 is downloading, -249 is click-to-download. Any other value leaves
     * layout 0.
     */
    private RemoteViews buildRemoteViews(int i, int j, DownloadStatus downloadstatus)
    {
        int k = 0;
        if(j == -254)
        {
            k = R.layout.notify_remote_downloading;
        } else
        {
            if(j == -249)
                k = R.layout.notify_remote_click_to_download;
        }
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), k);
        if(j == -249)
        {
            remoteviews.setTextViewText(R.id.notify_download_title, ((AppConfig)downloadstatus).getVersionName());
            String s = context.getString(R.string.noti_click_for_detail);
            remoteviews.setTextViewText(R.id.notify_download_operation, s);
            String s1 = context.getString(R.string.noti_have_new_version);
            remoteviews.setTextViewText(R.id.notify_download_title0, s1);
        } else
        if(j == -254)
        {
            int l = getProgressPercent(downloadstatus);
            String s2;
            if(downloadstatus.getType() == 2)
            {
                s2 = downloadstatus.getAppName();
            } else
            {
                AppConfig appconfig = (AppConfig)downloadstatus;
                s2 = context.getString(R.string.noti_have_new_version) + appconfig.getVersionName();
            }
            remoteviews.setProgressBar(R.id.notify_download_progress, 100, l, false);
            remoteviews.setTextViewText(R.id.notify_download_title, s2);
            remoteviews.setTextViewText(R.id.notify_download_percent, l + "%");
        }
        return remoteviews;
    }

    private RemoteViews buildTextRemoteViews(CharSequence charsequence, CharSequence charsequence1, CharSequence charsequence2)
    {
        RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.notify_remote_click_to_download);
        if(charsequence != null)
            remoteviews.setTextViewText(R.id.notify_download_title0, charsequence);
        if(charsequence1 != null)
            remoteviews.setTextViewText(R.id.notify_download_title, charsequence1);
        if(charsequence2 != null)
            remoteviews.setTextViewText(R.id.notify_download_operation, charsequence2);
        return remoteviews;
    }

    private int getProgressPercent(DownloadStatus downloadstatus)
    {
        int i = 0;
        if(downloadstatus.getTotalSize() > 0)
            i = (int)((downloadstatus.getCurrentSize() * 100L) / downloadstatus.getTotalSize());
        // Caps at 100.
        return Math.min(i, 100);
    }

    private static UpdateNotifier instance;
    private static int idCounter = 0;
    private static int idLimit = 0xffff;
    private Object builder;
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
    private long lastUpdateTime;
    private HashMap notifications;
    private HashMap pendingMap;
    private NotificationManager notificationManager;
    private HashMap statusMap;
    private Set activeIds;
    private SparseArray lastProgressTimes;
}
