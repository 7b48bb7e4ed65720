/*
 * Runs the launch screen. onCreate either relaunches a forwarded switch intent and finishes, or
 * shows a splash bitmap scaled to the screen's shorter side; in debug builds a disclaimer dialog
 * comes first. showSplash arms a 2000 ms delayed SplashStartRunnable and queues an update-check
 * task. startMain, guarded by the launched flag, opens MainActivity at most once per instance.
 * Static forwarders let code outside the class reach the private methods and fields.
 */
package com.aldevio;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;

import com.aldevio.ui.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.BaseDialog;
import unnamed.DialogBuilder;
import unnamed.PostLoadedDao;
import unnamed.SearchHotKeywordsRequest;
import unnamed.ConfigProtocol;
import unnamed.SplashBackClickListener;
import unnamed.SplashDismissClickListener;
import unnamed.SplashKeyListener;
import unnamed.SplashCancelListener;
import unnamed.SplashStartRunnable;
import unnamed.SplashUpdateCheckRunnable;
import unnamed.SplashLoadRunnable;
import unnamed.TrackPath;
import unnamed.TaskQueue;
import unnamed.UpdateNotifier;
import unnamed.SplashManager;
import unnamed.AppPreferences;
import unnamed.Logger;
import unnamed.DeviceInfo;

public class SplashActivity extends BaseActivity2
{
    private AppPreferences settings;
    /**
     * Set to true by the first startMain call, so any later call is ignored.
     */
    private AtomicBoolean launched = new AtomicBoolean(false);
    /**
     * Stays 0 until showSplash has run and is read back through getStartTime.
     */
    private long startTime = 0;

    /**
     * Static forwarders: each calls the matching private method, or reads the field, on the given
     * instance and adds no checks of its own.
     */
    public static void startMainFor(SplashActivity activity)
    {
        activity.startMain();
    }

    public static void exitFor(SplashActivity activity)
    {
        activity.exitApp();
    }

    public static void showSplashFor(SplashActivity activity)
    {
        activity.showSplash();
    }

    public static void uploadDeviceInfoFor(SplashActivity activity)
    {
        activity.uploadDeviceInfo();
    }

    public static long getStartTime(SplashActivity activity)
    {
        return activity.startTime;
    }

    public static void checkUpdateFor(SplashActivity activity)
    {
        activity.checkUpdate();
    }

    public static void loadStartupDataFor(SplashActivity activity)
    {
        activity.loadStartupData();
    }

    public static AppPreferences getSettings(SplashActivity activity)
    {
        return activity.settings;
    }

    public static String getRomVersionFor(SplashActivity activity)
    {
        return activity.getRomVersion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        TrackPath.replaceOrPush(131072);
        super.onCreate(savedInstanceState);
        // A launch carrying EXTRA_SWITCH_ONLY shows no splash and only relaunches the nested
        // EXTRA_SWITCH_INTENT before finishing. A null intent or a missing extra takes the normal
        // splash path.
        if((getIntent() != null) && (getIntent().getBooleanExtra("EXTRA_SWITCH_ONLY", false))){
            Logger.debug("from login page to main page, nothing to do!");

            final Intent switchIntent = (Intent) getIntent().getParcelableExtra("EXTRA_SWITCH_INTENT");
            if (switchIntent != null)
            {
                // The nested intent is started only when it resolves to an activity in this app's
                // own package. If nothing resolves, or the target belongs to another package, the
                // activity just finishes.
                final ComponentName target = switchIntent.resolveActivity(getPackageManager());
                if (target != null && getPackageName().equals(target.getPackageName()))
                {
                    // Clearing the read and write URI grant flags keeps the relaunch from passing
                    // URI permissions on. Fixing the component to the resolved target stops the
                    // system from resolving the intent again.
                    switchIntent.setFlags(switchIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    switchIntent.setComponent(target);
                    this.startActivity(switchIntent);
                }
            }
            // Finish runs on both outcomes, so in switch mode this activity never stays on the
            // back stack.
            finish();
        }
        else 
         {
            // Must run before setContentView, which showSplash calls; the framework rejects
            // requestWindowFeature once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Debug builds show dialog 1, built in onCreateDialog, instead of going straight to
            // the splash.
            if(AppConstants.isDebugBuild){
                this.showDialog(1);
            }
            else{

                showSplash();
            }
        }

    }
    private void showSplash()
    {
        this.setContentView(R.layout.splash_logo);
        ImageView logo = (ImageView) findViewById(R.id.logo_img);
        SplashManager mgr = SplashManager.getInstance(this.getApplicationContext());
        long now = System.currentTimeMillis();
        // The manager picks a bitmap for the current time. When it returns null, the bundled
        // bg_splash resource is used instead.
        Bitmap bitmap = mgr.loadSplashBitmap(now);
        if(bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_splash);
        }
        if(bitmap != null)
        {
            // scale the image to the shorter side of the screen
            final int width = bitmap.getWidth();
            final Display dis = this.getWindowManager().getDefaultDisplay();
            int w = dis.getWidth();
            int h = dis.getHeight();
            w =  w > h ? h : w;

            // The scale maps the bitmap width onto the shorter screen side. For example, a
            // 720x1280 display and a 1080-pixel-wide bitmap give 720/1080 = 0.667 on both axes,
            // and the MATRIX scale type makes the view apply it.
            final float scale = w/(float)width;
            final Matrix ma = new Matrix();
            ma.setScale(scale, scale);
            logo.setImageMatrix(ma);
            logo.setScaleType(ImageView.ScaleType.MATRIX);
        } 
        if(logo != null)
        {
            @SuppressWarnings("deprecation")
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            logo.setImageDrawable(drawable);
        }
        settings = AppPreferences.getInstance(this);

        final PostLoadedDao postLoadedDao = PostLoadedDao.getInstance(this);
        postLoadedDao.loadIds();
        // After 2000 ms the runnable runs on the UI thread; startMain's launched flag makes any
        // repeated launch a no-op.
        postDelayed(new SplashStartRunnable(this), 2000);
        // The update flag is reset to false before the background update check below is queued.
        AppPreferences.getInstance(getApplicationContext()).saveUpdateFlag(false);
        startTime = System.currentTimeMillis();
        startBackgroundTask();
    }
    protected DialogInterface.OnKeyListener keyListener = new SplashKeyListener(this);
    protected DialogInterface.OnCancelListener cancelListener = new SplashCancelListener(this);
    /**
     * Only id 1 produces a dialog; any other id returns null. The confirm button goes to
     * SplashDismissClickListener and the cancel button to SplashBackClickListener.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args)
    {
        DialogBuilder builder;
        BaseDialog dlg = null;
        switch(id)
        {
        case 1:
            builder = new DialogBuilder(this)
            .setTitle(R.string.debug_disclaimer_title)
            .setMessage(R.string.debug_disclaimer_msg)
            .setConfirmText("同意")
            .setConfirmListener(new SplashDismissClickListener(this))
            .setCancelText("退出")
            .setCancelListener(new SplashBackClickListener(this));

            dlg = builder.getDialog();

            getWindow().setBackgroundDrawable(loadDrawable(R.drawable.bg_round_corner));
            dlg.setOnKeyListener(keyListener);
            dlg.setOnCancelListener(cancelListener);
            // Touches outside cannot dismiss it, so only the buttons and the key and cancel
            // listeners react to the user.
            dlg.setCanceledOnTouchOutside(false);
            break;
        default:
            break;
        }

        return dlg;
    }


    /**
     * Does nothing on dismissal; the button, key and cancel listeners set in onCreateDialog are
     * the dialog's only handlers.
     */
    @Override
    public void onDismiss(DialogInterface dlg)
    {

    }

    /**
     * finishAll and the notifier reset must run first, because killProcess ends this process and
     * nothing after it runs.
     */
    private void exitApp()
    {
        finishAll();
        final UpdateNotifier notifier = UpdateNotifier.getInstance(this);
        notifier.reset();
        final int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    private void startBackgroundTask()
    {
        TaskQueue.execute(new SplashUpdateCheckRunnable(this));
    }
    private void startMain()
    {
        // getAndSet returns the previous value atomically, so only the first caller sees false.
        // Two calls from different threads therefore start MainActivity once.
        boolean launch = launched.getAndSet(true);
        if(launch == false)
        {
            final Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP drops any activities above an existing MainActivity, and finish removes
            // the splash so Back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void uploadDeviceInfo()
    {
        // The track path is read now, on the calling thread, and handed to a runnable that runs
        // later on the task queue.
        final String path = TrackPath.getPath();
        TaskQueue.execute(new SplashLoadRunnable(this, path));
    }

    /**
     * Returns ro.build.display.id when it is non-empty, else ro.modversion when that is non-empty,
     * else an empty string. With modversion X and display id Y the result is Y. An exception is
     * logged, and whatever was set before it is returned.
     */
    private String getRomVersion() {
        String romVersion = "";
        String displayVersion = "";
        try {
            String modVersion = DeviceInfo.getSystemProperty("ro.modversion");
            displayVersion = DeviceInfo.getSystemProperty("ro.build.display.id");
            if (modVersion != null && !modVersion.equals(""))
            {
                romVersion = modVersion;
            }
            if ((displayVersion != null) && (!displayVersion.equals("")))
                romVersion = displayVersion;
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return romVersion;
    }

    private void checkUpdate()
    {
        final ConfigProtocol request = new ConfigProtocol(this);
        request.execute();
    }

    private void loadStartupData()
    {
        SearchHotKeywordsRequest request = new SearchHotKeywordsRequest(this);
        // The request is executed with an empty input array.
        request.setInput(new Object[0]).execute();
    }
}
