/*
 * Initializes the process on start: storage, logging set from an asset, network, account and HTTP
 * singletons, a crash handler, the update notifier and two queued background tasks. It then tries
 * to start a service in another package. The static instance field is set first in onCreate and
 * backs the getters that isNetworkUnavailable and getVersionCode use. showToast runs showToastNow
 * directly on the main thread and otherwise posts it to mainHandler; showToastNow drops a repeat
 * of the same text within 2000 ms.
 */
package com.aldevio.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import unnamed.StoragePaths;
import unnamed.Logger;
import unnamed.Logger;
import unnamed.Md5Utils;
import unnamed.StringUtils;
import unnamed.AccountApi;
import unnamed.TrackPath;
import unnamed.AppBackgroundTask;
import unnamed.AssetIniLoader;
import unnamed.ApplicationWarmupRunnable;
import unnamed.ChainedRunnable;
import unnamed.ApplicationMessageRunnable;
import unnamed.PackageHelper;
import unnamed.CrashHandler;
import unnamed.UpdateNotifier;
import unnamed.NetworkConfig;
import unnamed.ErrorMessages;
import unnamed.TaskQueue;
import unnamed.ForumHttpClient;
import unnamed.SyncSessionRequest;
import unnamed.AppPreferences;
import unnamed.LoginHistoryDao;

public class BBSApplication extends Application
{
    private static String channel;
    private static BBSApplication instance;

    private boolean started = false;
    /**
     * Created along with the application object on the main thread, so posted runnables run there.
     */
    private Handler mainHandler = new Handler();
    private static long lastToastTime = 0;
    private static String lastToastText = null;
    /**
     * Thread id recorded in onCreate; showToast compares against it to tell main-thread calls
     * apart.
     */
    private int mainThreadId;
        private Map cache = new HashMap();

    private static boolean initialized = true; 
    private static boolean debugEnabled = true;

    public static String setChannel(String channel)
    {
        BBSApplication.channel = channel;
        return BBSApplication.channel;
    }

    public static void accessShowToastNow(BBSApplication application, CharSequence msg, int duration)
    {
        application.showToastNow(msg, duration);
    }

    public static String getChannel()
    {
        return channel;
    }

    @Override
    public void onCreate()
    {
        // Makes object sorts use the legacy merge sort, which does not throw when a comparator
        // breaks its contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        this.mainThreadId = android.os.Process.myTid();
        // Set before anything else, so the static getters return this instance for the rest of
        // startup.
        setInstance(this);
        

        new AppBackgroundTask(this);
        
        StoragePaths.initStorage(this);
        // Runs right after storage setup, so the logging switch it sets applies to the rest of
        // onCreate.
        loadAssetsConfig();
        PackageHelper.getInstance(getApplicationContext()); 
        NetworkConfig.getInstance(getApplicationContext());
        AccountApi.init(
                AppPreferences.getInstance(this), new SyncSessionRequest(this, null,
                        false), LoginHistoryDao.getInstance(this), ErrorMessages .getInstance(this));
        ForumHttpClient.init(getApplicationContext());

        TrackPath.reset();
        // super.onCreate is called only after the app's own setup above.
        super.onCreate();

        try
        {
            final CrashHandler crashHandler = new CrashHandler(this);
            // Replaces the default handler for uncaught exceptions on every thread; a failure to
            // build it is only logged.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        }
        catch (Exception e)
        {
            Logger.error(e);
        }

        final UpdateNotifier notifier = UpdateNotifier.getInstance(this);
        notifier.register();
        notifier.cancelStoredNotifications();

        TaskQueue.execute(new AssetIniLoader(this));
        TaskQueue.execute(new ApplicationWarmupRunnable(this));
        Logger.info("bbs application started!");

        try
        {
            // Names an explicit component in another package. If that service is absent, any
            // Throwable is swallowed and startup continues.
            final Intent serviceIntent = 
                    new Intent().setClassName("cn.ralrenex.market", "com.priravan.market.app.HandleService");
            this.startService(serviceIntent); 
        }
        catch(final Throwable e)
        {

        }
    }

    /**
     * Returns this app's version code from the package helper. It returns 1100 when there is no
     * instance, the helper returns null, or the lookup throws.
     */
    public static int getVersionCode()
    {
        try
        {
            if (instance != null)
            {
                final PackageHelper packageHelper = PackageHelper.getInstance(instance);
                final Integer version = packageHelper.getVersionCode(instance.getPackageName());
                if (version != null)
                    return version.intValue();
            }
            
        }
        catch (final Exception e)
        {
            Logger.warn(e);
        }
        return 1100; 
    }


    /**
     * Both getters return the same field, but only this one synchronizes with setInstance.
     */
    public static synchronized BBSApplication getAppInstance()
    {
        return instance;
    }

    public static BBSApplication getInstance()
    {
        return instance;
    }

    private static synchronized void setInstance(BBSApplication instance)
    {
        BBSApplication.instance = instance;
    }

    /**
     * True when the connectivity manager is missing, there is no active network, the network is
     * not connected, or any exception occurs, such as from a null instance.
     */
    public static boolean isNetworkUnavailable()
    {
        NetworkInfo activeNetworkInfo = null;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getAppInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        catch (Exception e)
        {
            // do nothing
        }
        return activeNetworkInfo == null || !activeNetworkInfo.isConnected();
    }

    
    /**
     * Null or empty text is ignored. A message shows when more than 2000 ms have passed or the
     * text differs. For example, the same text at 0 and 1500 ms shows once, and shows again at
     * 2100 ms.
     */
    private void showToastNow(final CharSequence msg, final int duration)
    {
        if(!TextUtils.isEmpty(msg))
        {
            long now = System.currentTimeMillis();
            if((now - lastToastTime > 2000) 
                    || StringUtils.compare(lastToastText, msg.toString()) != 0)
            {
                lastToastTime = now;
                final Toast toast = Toast.makeText(this, msg, duration);
                toast.show();
                lastToastTime = now;
                lastToastText = msg.toString();
            }
        }
    }

    public void showToastResource(final int resId, final int duration)
    {
        final String msg = getResources().getString(resId);
        this.showToast(msg, duration);
    }

    public void showToast(final CharSequence msg, final int duration)
    {
        // Toasts are shown on the main thread, so calls from other threads are posted to
        // mainHandler.
        int currTid = android.os.Process.myTid();
        if(currTid == mainThreadId)
        {
            showToastNow(msg, duration);
        }
        else
        {
            mainHandler.post(new ApplicationMessageRunnable(this, msg, duration));
        }
    }

    /**
     * Sets the log tag, then hashes the first line of the bbs.ini asset and enables Logger only
     * when it matches the stored digest. An empty first line leaves the logging state unchanged.
     */
    private void loadAssetsConfig()
    {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader =null;
        Logger.setTag("AnzhiBBS");
        try
        {
            // debug logging is enabled only when the MD5 of the first line matches
            is = this.getAssets().open("bbs.ini");
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            String line = reader.readLine();
            if(!StringUtils.isEmpty(line))
            {
                line = Md5Utils.getMd5(line);
                if((line.trim()).equals("b0bf1a059d5f03d5b891dd3db9d093f3"))
                {
                    Logger.setEnabled(true);
                    Logger.setEnabled(true);
                    
                }
                else
                {
                    Logger.setEnabled(false);
                    Logger.setEnabled(false);
                }
            }
        }
        catch(Exception ex)
        {
            // When the asset is missing or unreadable only Logger is disabled; Logger keeps its
            // current state.
            Logger.setEnabled(false);
        }
        finally
        {
            // Readers close from the outermost to the innermost; a close failure is only logged.
            try
            {
                if(reader != null){
					reader.close();
				}
				
                if(isr != null){
					isr.close();
				}
				
                if(is != null){
					is.close();
				}
            }
            catch (IOException e)
            {
                Logger.error(e);
            }
        }
    }

    public static void setDebugEnabled(boolean enabled)
    {
        BBSApplication.debugEnabled = enabled;
    }

    public void postDelayed(Runnable runnable, long delay)
    {
        // The runnable is wrapped in a ChainedRunnable with this application before it is posted
        // on the main handler.
        mainHandler.postDelayed(new ChainedRunnable(this, runnable), delay);
    }
}
