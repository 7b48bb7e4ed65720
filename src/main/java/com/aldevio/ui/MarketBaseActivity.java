/*
 * Base activity that keeps static state shared by all its instances: a registry of live activities
 * in creation order, the one currently in front, a background flag and a map of shown dialogs
 * keyed by dialog id. onCreate registers an instance and onDestroy unregisters it, dropping any of
 * its dialogs. onResume and onPause track the front activity, and a 300 ms check after each pause
 * decides whether the app left the foreground. setContentView wraps the subclass view with an
 * optional status-bar spacer and a hidden overlay layer, which back-key handling checks first.
 * Dialog and adapter calls run at once when the calling thread id equals getThreadId() and are
 * posted otherwise.
 */
package com.aldevio.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import unnamed.BaseActivity2;
import com.priravan.plugin.framework.BySDKLibInvoke;
import com.baidu.mobstat.StatService;
import com.aldevio.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.TrackPath;
import unnamed.LifecycleDispatcher;
import unnamed.AppPreferences;
import unnamed.DialogBuilder;
import unnamed.LoadingDialog;
import unnamed.OverlayView;
import unnamed.ReflectUtils;
import unnamed.Logger;
import unnamed.DeviceInfo;

public abstract class MarketBaseActivity extends BaseActivity2 implements OnDismissListener {
    @BySDKLibInvoke
    public static final int DIALOG_JS_ALERT = 17;
    /**
     * Set in onResume and cleared in onPause; showToast2 and the delayed background check both
     * read it.
     */
    private static MarketBaseActivity foregroundActivity = null;
    /**
     * True once a pause was followed by 300 ms with no resume; the next onResume reads it to call
     * onReturnToForeground.
     */
    private static boolean inBackground = false;
    /**
     * Kept in creation order, so findTopActivity treats the last element as the top activity.
     */
    private static List<MarketBaseActivity> activities = new LinkedList<>();
    /**
     * Read from the "EXTRA_BACK2PARENT" extra; when true, goBackToMain starts MainActivity before
     * finishing.
     */
    protected boolean backToParent = false;
    /**
     * Shared by every instance, so a dialog id shown by one activity blocks showDialogSafely for
     * that id in all others until the entry is removed.
     */
    private static SparseArray<DialogInterface> dialogs = new SparseArray<>();
    private List<Runnable> pendingActions = new LinkedList<>();
    /**
     * Guarded by synchronizing on the list itself in every method that reads or changes it.
     */
    private List<OnActivityResultListener> activityResultListeners = new ArrayList<>();
    private View statusBarView = null;
    /**
     * Only used by isDestroyed below API 17, where the platform method does not exist.
     */
    private boolean destroyed;
    /**
     * Null until setContentView(View) runs, so overlay checks test for null first.
     */
    private RelativeLayout overlayLayout;

    @Override
    @TargetApi(19)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so this activity is already in the registry if a later
        // step throws.
        activities.add(this);
        destroyed = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A positive id turns on path tracking; the same id is popped in onDestroy and described
        // in onResume and onPause, so initInflater must return the same value on every call.
        if (initInflater() > 0) {
            TrackPath.push(initInflater());
        }
        // The same test decides whether setContentView adds a status-bar spacer, so the
        // translucent flag and the spacer always appear together, unless isActionBarOverlay is
        // true, where only the flag is set.
        if (useStatusBarPadding()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // If reading the extra throws, the error is logged and backToParent keeps its default of
        // false.
        try {
            backToParent = getIntent().getBooleanExtra("EXTRA_BACK2PARENT", false);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        LifecycleDispatcher.getInstance(getApplicationContext()).onActivityCreated(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Every message goes to the lifecycle dispatcher; the base handling is not called.
        LifecycleDispatcher.getInstance(getApplicationContext()).handleMessage(msg);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so code run by the super call already sees this activity as
        // the one in front.
        foregroundActivity = this;
        if (initInflater() > 0) {
            StatService.onPageStart(this, TrackPath.describe(initInflater()));
        }
        // Example: A pauses and B resumes 100 ms later, so the check at 300 ms finds B in front
        // and leaves inBackground false. If nothing resumes within 300 ms, the flag is true and
        // the next resume calls the hook.
        if (inBackground) {
            onReturnToForeground(this);
        }
        inBackground = false;
        LifecycleDispatcher.getInstance(getApplicationContext()).onActivityResumed(this);
        super.onResume();
    }

    /**
     * Hook with an empty body; subclasses override it to react when the app comes back from the
     * background.
     */
    public void onReturnToForeground(MarketBaseActivity self) {
    }

    @Override
    protected void onPause() {
        if (initInflater() > 0) {
            StatService.onPageEnd(this, TrackPath.describe(initInflater()));
        }
        foregroundActivity = null;
        // if no activity resumed shortly after, the app went to background
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The static field is read when the runnable runs, so a resume by any instance
                // during the delay counts as staying in the foreground.
                inBackground = foregroundActivity == null;
            }
        }, 300);
        LifecycleDispatcher.getInstance(getApplicationContext()).onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, because hideSoftInput needs the focused view's window
        // token, which the window still has at this point.
        hideSoftInput();
        super.finish();
    }

    public void finishAndGoBack() {
        goBackToMain();
        finish();
    }

    /**
     * Does nothing unless backToParent is set. Otherwise it builds a new-task launch of
     * MainActivity that skips the splash and nests it under "EXTRA_MAIN_INTENT" in the intent
     * passed to startMain.
     */
    public void goBackToMain() {
        if (backToParent) {
            Intent launch = new Intent(this, MainActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.putExtra("EXTRA_SKIP_SPLASH", true);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXTRA_MAIN_INTENT", launch);
            MainActivity.startMain(this, returnIntent);
        }
    }

    /**
     * Returns true only when the input method manager reports that it hid the keyboard; no
     * manager, no focused view, no window token or an exception all give false.
     */
    public boolean hideSoftInput() {
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null == inputMethodManager) {
                return false;
            }
            View currentFocus = getCurrentFocus();
            if (null != currentFocus) {
                IBinder token = currentFocus.getWindowToken();
                if (null != token) {
                    try {
                        return inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (RuntimeException ex) {
                        Logger.error(ex);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        LifecycleDispatcher.getInstance(getApplicationContext()).onActivityDestroyed(this);
        activities.remove(this);
        // Walks backwards, because removeAt shifts the later entries and a forward loop would skip
        // one after each removal.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (isOwnDialog(dialogs.valueAt(i))) {
                dialogs.removeAt(i);
            }
        }
        destroyed = true;
        if (initInflater() > 0) {
            // Balances the push made in onCreate for the same positive initInflater value.
            TrackPath.pop();
        }
        LifecycleDispatcher.getInstance((Context) this).releaseActivity(this);
        super.onDestroy();
    }

    /**
     * Follows the ContextWrapper chain of the dialog's context until it reaches this activity or a
     * context that is not a wrapper. Example: a dialog built on a theme wrapper around this
     * activity matches after one step. A DialogInterface that is not a Dialog never matches.
     */
    private boolean isOwnDialog(DialogInterface dialog) {
        if (!(dialog instanceof Dialog)) {
            return false;
        }
        Context context = ((Dialog) dialog).getContext();
        while (context instanceof ContextWrapper && context != this) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == this;
    }

    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(View view) {
        // Result: a FrameLayout root holding a vertical LinearLayout (optional spacer, then the
        // view) and, added second so it draws on top, a black overlay layout that starts GONE.
        FrameLayout rootView = new FrameLayout(this);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (useStatusBarPadding() && !isActionBarOverlay()) {
            statusBarView = new View(this);
            statusBarView.setBackgroundColor(getStatusBarColor());
            // Takes the system status bar height, or 0 when that dimension can't be found, in
            // which case the spacer has no height.
            int statusHeight = getStatusBarHeight();
            contentLayout.addView(statusBarView, LayoutParams.MATCH_PARENT, statusHeight);
            contentLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            contentLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        rootView.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayLayout = new RelativeLayout(this);
        overlayLayout.setBackgroundColor(Color.BLACK);
        overlayLayout.setVisibility(View.GONE);
        rootView.addView(overlayLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.setContentView(rootView);
    }

    /**
     * Requires both the subclass opt-in and device support; onCreate and setContentView both
     * depend on it.
     */
    public boolean useStatusBarPadding() {
        return supportsStatusBarPadding() && DeviceInfo.supportsTranslucentStatus();
    }

    protected boolean supportsStatusBarPadding() {
        return true;
    }

    public boolean isActionBarOverlay() {
        return false;
    }

    public int getStatusBarColor() {
        return getLocalizedColor(R.color.action_bar_color);
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    /**
     * Looks the system dimension up by name in the "android" package; an id of 0 means it is
     * missing and the method returns 0.
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public int getScreenMinQuarter() {
        // Integer division of the shorter side; for a 720 x 1280 display this gives 180.
        return getScreenMinSize() / 4;
    }

    public int getScreenWidth() {
        final Display display = getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    public int getScreenMinSize() {
        final Display display = getWindowManager().getDefaultDisplay();
        return Math.min(display.getWidth(), display.getHeight());
    }

    public int getScreenMaxSize() {
        final Display display = getWindowManager().getDefaultDisplay();
        return Math.max(display.getWidth(), display.getHeight());
    }

    /**
     * Does nothing when no activity is in front, for example between a pause and the next resume.
     */
    public static void showToast2(final CharSequence csq, final int duration) {
        if (foregroundActivity != null) {
            foregroundActivity.showToast(csq, duration);
        }
    }

    // 装配界面输入窗口
    public void showKeyboard(final View v, boolean useAction) {
        // First tries a normal show. If that reports failure and useAction is set, it calls
        // focusIn through reflection and tries again with a forced show after 500 ms. A null
        // manager or view returns early, and runtime errors are ignored.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || v == null) {
            return;
        }

        try {
            boolean show = imm.showSoftInput(v, 0);
            if (useAction && !show) {
                try {
                    ReflectUtils.invokeMethod(void.class, imm.getClass(), "focusIn", new Class[]{View.class}, imm, new Object[]{v});
                } catch (Exception ex) {
                    // ignored
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    }
                }, 500L);
            }
        } catch (final RuntimeException ignore) {
            // ignored
        }
    }

    @Override
    public void showDialogSafely(final int dialogId) {
        // Not forced, so nothing happens while an entry for this id is in the shared dialog map.
        showDialog2(dialogId, false);
    }

    public void showDialog2(final int dialogId, boolean force) {
        // With force, a new dialog is built even when one is already recorded for the id;
        // showDialogInstance then replaces the map entry.
        if (force || dialogs.indexOfKey(dialogId) < 0) {
            showDialogOnUiThread(dialogId, null);
        }
    }

    @Deprecated
    public void showDialogDirectly(final Dialog dialog) {
        Logger.debug("This method is forbiden.");
    }

    @SuppressLint("NewApi")
    public void showDialogOnUiThread(final int dialogId, final Bundle args) {
        if (Process.myTid() == getThreadId()) {
            final Dialog dialog = onCreateDialog(dialogId, args);
            if (dialog != null) {
                showDialogInstance(dialogId, dialog);
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = onCreateDialog(dialogId, args);
                if (dialog != null) {
                    showDialogInstance(dialogId, dialog);
                }
            }
        });
    }

    public void showDialogInstance(final int dialogId, final Dialog dialog) {
        if (dialog != null) {
            // The search key dismisses the dialog and then goes to the activity's onKeyUp, which
            // passes it to onMenuKey; other keys are left to the dialog.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                        if (dialog instanceof Dialog) {
                            dismissDialogOnUi((Dialog) dialog);
                            onKeyUp(keyCode, event);
                        }
                        return true;
                    }
                    return false;
                }
            });
            dialog.setOnDismissListener(this);
        }

        if (Process.myTid() == getThreadId()) {
            // The map entry is written before show() and only while the activity is not finishing,
            // so a finishing activity neither shows nor records the dialog.
            if (dialog != null && !isFinishing()) {
                dialogs.put(dialogId, dialog);
                dialog.show();
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && !isFinishing()) {
                    dialogs.put(dialogId, dialog);
                    dialog.show();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(int id) {
        return onCreateDialog(id, null);
    }

    @Override
    public Dialog onCreateDialog(final int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new DialogBuilder(this).setMessage(R.string.dlg_msg_exit).setConfirmListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarketBaseActivity.finishAll();
                    }
                }).getDialog();
                break;

            case 12:
                dialog = new LoadingDialog(this);
                dialog.setCancelable(false);
                if (args != null && args.getString("loadingMessage") != null) {
                    ((LoadingDialog) dialog).setMessage(args.getString("loadingMessage"));
                }
                break;
        }
        return dialog;
    }

    @Override
    public void dismissDialogSafely(final int dialogId) {
        if (Process.myTid() == getThreadId()) {
            final DialogInterface dialog = dialogs.get(dialogId);
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (final Exception e) {
                    Logger.error(e);
                }
                dialogs.remove(dialogId);
            }
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                final DialogInterface dialog = dialogs.get(dialogId);
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (final Exception e) {
                        Logger.error(e);
                    }
                    dialogs.remove(dialogId);
                }
            }
        });
    }

    @Override
    public void dismissDialogOnUi(final Dialog dialog) {
        if (Process.myTid() == getThreadId()) {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (final Exception e) {
                    Logger.error(e);
                }
                int index = dialogs.indexOfValue(dialog);
                if (index >= 0) {
                    dialogs.remove(dialogs.keyAt(index));
                }
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (final Exception e) {
                        Logger.error(e);
                    }
                    int index = dialogs.indexOfValue(dialog);
                    if (index >= 0) {
                        dialogs.remove(dialogs.keyAt(index));
                    }
                }
            }
        });
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean submitted = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            submitted = true;
        } else {
            submitted = super.onKeyDown(keyCode, event);
        }
        return submitted;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A canceled or untracked back release does nothing and is still not passed to the
            // base class.
            if (!event.isCanceled() && event.isTracking()) {
                handled = handleBackPressed();
            }
        } else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            handled = onMenuKey();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * A visible overlay whose tag is an OverlayView is closed instead of leaving the screen. A
     * visible overlay with any other tag falls through to onBackAction.
     */
    private boolean handleBackPressed() {
        if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
            Object tag = overlayLayout.getTag();
            if (tag instanceof OverlayView) {
                ((OverlayView) tag).close();
                return true;
            }
        }
        return onBackAction();
    }

    /**
     * Default back action: optionally start MainActivity, then finish; it always reports the key
     * as handled.
     */
    protected boolean onBackAction() {
        finishAndGoBack();
        return true;
    }

    public void handleBack() {
        handleBackPressed();
    }

    public boolean isOverlayShowing() {
        return overlayLayout != null ? overlayLayout.getVisibility() == View.VISIBLE : false;
    }

    /**
     * Consumes the search key by default; subclasses override it to react.
     */
    protected boolean onMenuKey() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean launchPackage(String pkg) {
        return launchApp(this, pkg);
    }

    /**
     * Starts the package's launch intent. If that throws and the intent was not null, it queries
     * MAIN/LAUNCHER activities in the package and starts the first one in a new task. Returns true
     * only when one of the two starts returns without throwing; other errors are logged and give
     * false.
     */
    public static boolean launchApp(Context ctx, String pkg) {
        boolean ret = false;
        try {
            Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
            try {
                ctx.startActivity(launcher);
                ret = true;
            } catch (Exception e) {
                Logger.debug("Start Activity failed !");
                if (launcher != null) {
                    Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
                    intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
                    intentToResolve.setPackage(pkg);
                    List<ResolveInfo> ris = ctx.getPackageManager().queryIntentActivities(intentToResolve, 0);
                    if (ris.size() > 0) {
                        ResolveInfo ri = ris.get(0);
                        if (ri != null) {
                            intentToResolve.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                            intentToResolve.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intentToResolve);
                            ret = true;
                            Logger.info("Start Activity for backup launcher!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Listeners may remove themselves while being called, as runAfterLogin does. The list is
        // walked as a copy, so removing an element mid-iteration is safe.
        synchronized (activityResultListeners) {
            // Listeners are called in the order they were added, and the first one returning true
            // stops the rest.
            for (OnActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    public void addActivityResultListener(OnActivityResultListener listener) {
        synchronized (activityResultListeners) {
            // Null and already registered listeners are ignored, so each listener is called at
            // most once per result.
            if (listener != null && !activityResultListeners.contains(listener)) {
                activityResultListeners.add(listener);
            }
        }
    }

    public void removeActivityResultListener(OnActivityResultListener listener) {
        synchronized (activityResultListeners) {
            activityResultListeners.remove(listener);
        }
    }

    public static void finishAll() {
        // Finishes a copy of the registry; entries leave the registry only when each activity's
        // onDestroy runs.
        List<MarketBaseActivity> list = new ArrayList<>(activities);
        for (MarketBaseActivity baseActivity : list) {
            baseActivity.finish();
        }

        list.clear();
        activities.removeAll(list);
    }

    /**
     * Same as finishAll but leaves excludeActivity running.
     */
    public static void finishOthers(MarketBaseActivity excludeActivity) {
        List<MarketBaseActivity> activities = new ArrayList<>(MarketBaseActivity.activities);
        for (MarketBaseActivity baseActivity : activities) {
            if (baseActivity != excludeActivity) {
                baseActivity.finish();
            }
        }
        activities.clear();
    }

    public static boolean hasActivities() {
        return activities.size() > 0;
    }

    public static List<MarketBaseActivity> getActivities() {
        // Returns the live registry, not a copy, so callers that change it change the shared list.
        return activities;
    }

    public static MarketBaseActivity getForegroundActivity() {
        return foregroundActivity;
    }

    /**
     * Page id for path and statistics tracking; 0 or less turns tracking off for the page.
     */
    protected abstract int initInflater();

    @Override
    public Resources getLocalizedResources() {
        return null;
    }

    @Override
    public int findResourceId(int id, String resType) {
        return 0;
    }

    protected Bundle buildLoadingArgs(String message) {
        Bundle bundle = new Bundle();
        // The key must match the one read by onCreateDialog for the loading dialog (id 12).
        bundle.putString("loadingMessage", message);
        return bundle;
    }

    public Bundle buildLoadingBundle(int resId) {
        return buildLoadingArgs(getLocalizedString(resId));
    }

    public void notifyAdapterDataSetChanged(final RecyclerView.Adapter adapter) {
        if (adapter != null) {
            // Called on the matching thread it notifies at once; otherwise the notification is
            // posted. A null adapter is ignored.
            if (Process.myTid() == this.getThreadId()) {
                adapter.notifyDataSetChanged();
            } else {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void runAfterLogin(final int requestCode, final Runnable action) {
        // Must run on the thread returned by getThreadId(); any other thread gets an
        // IllegalStateException.
        if (this.getThreadId() != Process.myTid()) {
            throw new IllegalStateException("请在主线程调用这个方法");
        }

        // A login state of 1 runs the action at once with haveLogined true. Otherwise it adds a
        // listener and opens the login screen for a result.
        if (AppPreferences.getInstance(this).getLoginState() != 1) {
            addActivityResultListener(new OnActivityResultListener() {

                @Override
                public boolean onActivityResult(int reqCode, int resultCode, Intent data) {
                    // A matching request code is consumed even when the user cancels, but the
                    // action runs only on RESULT_OK, with haveLogined false. The listener removes
                    // itself after the first result it sees, whatever its request code.
                    boolean success = reqCode == requestCode;
                    if (success && resultCode == Activity.RESULT_OK) {
                        executeAction(requestCode, action, false);
                    }
                    removeActivityResultListener(this);
                    return success;
                }
            });
            Intent intent = new Intent(this, UCLoginActivty.class);
            startActivityForResult(intent, requestCode);
        } else {
            executeAction(requestCode, action, true);
        }
    }

    /**
     * Default just runs the callback and ignores the other arguments; subclasses may override it
     * to use them.
     */
    protected void executeAction(int resultCode, Runnable callback, boolean haveLogined) {
        callback.run();
    }

    public static MarketBaseActivity getTopActivity() {
        return findTopActivity(false);
    }

    /**
     * Example: with [A, B] where B is a DialogActivity and excludeDialog is true, B is skipped and
     * A is returned. If every entry is a DialogActivity the copy empties and the result is null.
     * Without excludeDialog the last registered activity is returned.
     */
    public static MarketBaseActivity findTopActivity(boolean excludeDialog) {
        ArrayList<MarketBaseActivity> tmpCopy = new ArrayList<MarketBaseActivity>(activities);

        MarketBaseActivity returnActivity = null;
        while (excludeDialog && tmpCopy.size() > 0) {
            returnActivity = tmpCopy.remove(tmpCopy.size() - 1);
            if (!((Object) returnActivity instanceof DialogActivity)) {
                break;
            }
            returnActivity = null;
        }
        if (returnActivity == null && tmpCopy.size() > 0) {
            returnActivity = tmpCopy.remove(tmpCopy.size() - 1);
            tmpCopy.clear();
        }
        return returnActivity;
    }

    public RelativeLayout getOverlayLayout() {
        return overlayLayout;
    }
}
