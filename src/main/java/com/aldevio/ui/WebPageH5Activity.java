/*
 * Hosts an H5 web page whose UI and behavior live in a separately loaded plugin, reached only
 * through reflection. onCreate turns intent extras into flag bits: 1 for full screen without an
 * action bar, 4 for landscape. It then either binds the plugin at once or registers as a listener
 * and asks the plugin manager to load it. onLoaderCompleted hands the plugin this activity, the
 * handler and the saved state, then adds the plugin's root view to the container. Lifecycle, key,
 * touch and result callbacks are forwarded by method name through invokePluginMethod, but only
 * while the plugin is loaded.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.plugin.framework.BySDKLibInvoke;
import com.aldevio.R;

import java.lang.reflect.Method;

import unnamed.ActionBarView;
import unnamed.DisplayItem;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.CrashReporter;
import unnamed.Logger;
import unnamed.PluginLoader;
import unnamed.PluginManager;
import unnamed.ShareHelper;
import unnamed.TrackPath;
import unnamed.UiPathReporter;
import unnamed.StringUtils;

public class WebPageH5Activity extends ActionBarActivity implements OnBackClickListener, PluginLoader.LoaderListener {

    private PluginLoader pluginLoader;
    private View rootView;
    private RelativeLayout container;
    private String extraId;
    private String url;
    /**
     * Bit 1 means full screen and bit 4 means landscape. Both are set only in onCreate.
     */
    private int flags;
    private TextView titleView;
    /**
     * True only when this instance asked for the load. onDestroy then unloads the plugin.
     */
    private boolean pluginLoadedHere;
    /**
     * Kept so the plugin's onCreate, which may run later from the loader callback, still gets the
     * saved state.
     */
    private Bundle savedState;
    private ShareHelper pluginResultHandler = null;

    private String title;

    public String getPluginName() {
        return "com.priravan.plugin.h5web";
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * For example, flags 5 gives landscape and flags 1 gives portrait.
     */
    public int getScreenOrientation() {
        // 标志位 4 表示横屏
        return (flags & 4) == 4 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected boolean supportsStatusBarPadding() {
        return !isFullScreen();
    }

    @Override
    protected int getPageId() {
        return 0;
    }

    /**
     * Caches the plugin's root view on first success. It stays null, and later calls try again,
     * while the plugin is unloaded or the reflective call fails.
     */
    public final View getRootView() {
        if (rootView == null) {
            if (pluginLoader.isPluginLoaded(getPluginName())) {
                rootView = invokePluginMethod("getRootView", null, null);
            }
        }
        return rootView;
    }

    @Override
    public void onLoaderCompleted(String id) {
        Logger.debug("onLoaderCompleted:" + id);
        // Posting to the UI thread keeps plugin setup and addView on that thread, whichever thread
        // reported completion.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                invokePluginMethod("setActivity", new Class[]{Activity.class}, new Object[]{WebPageH5Activity.this});
                invokePluginMethod("setHandler", new Class[]{Handler.class}, new Object[]{getHandler()});
                // The activity and handler are set before the plugin's onCreate. The root view is
                // requested only after that.
                invokePluginMethod("onCreate", new Class[]{Bundle.class}, new Object[]{savedState});
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(getRootView(), params);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        extraId = getIntent().getStringExtra("EXTRA_ID");
        url = getIntent().getStringExtra("EXTRA_URL");
        // 标志位 1 表示全屏(无标题栏)
        flags &= ~1;
        // EXTRA_ACTIONBAR defaults to 1, which keeps the action bar. Any other value sets bit 1.
        flags |= (getIntent().getIntExtra("EXTRA_ACTIONBAR", 1) == 1 ? 0 : 1);
        int screen = getIntent().getIntExtra("EXTRA_SCREEN", 0);
        flags &= ~4;
        // EXTRA_SCREEN 1 gives portrait, while the default 0 and any other value set bit 4. For
        // example, EXTRA_ACTIONBAR 0 with no EXTRA_SCREEN yields flags 5.
        flags |= (screen == 1 ? 0 : 4);
        Logger.info("mFlag:" + flags);
        pluginLoader = PluginLoader.getInstance(this);
        container = new RelativeLayout(this);
        title = getIntent().getStringExtra("EXTRA_TITLE");
        if (isFullScreen()) {
            // The full-screen window flag is added before super.onCreate runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setRequestedOrientation(getScreenOrientation());
        pluginResultHandler = new ShareHelper(this);

        // Must be stored before either branch below, because onLoaderCompleted reads it.
        savedState = savedInstanceState;
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            // An already loaded plugin is bound through the same path the loader callback uses.
            // pluginLoadedHere stays false, so this screen will not unload it.
            onLoaderCompleted("com.priravan.plugin.h5web");
        } else {
            pluginLoadedHere = true;
            // The listener is registered before the load is requested.
            pluginLoader.registerListener(getPluginName(), this);
            PluginManager.getInstance(this).loadPlugin(getPluginName());
        }

    }

    private boolean isFullScreen() {
        return (flags & 1) == 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            invokePluginMethod("onStart", null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            invokePluginMethod("onResume", null, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            // The activity and handler are bound again before the new intent is forwarded.
            invokePluginMethod("setActivity", new Class[]{Activity.class}, new Object[]{this});
            invokePluginMethod("setHandler", new Class[]{Handler.class}, new Object[]{getHandler()});
            invokePluginMethod("onNewIntent", new Class[]{Intent.class}, new Object[]{intent});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            invokePluginMethod("onPause", null, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            invokePluginMethod("onStop", null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            invokePluginMethod("onActivityDestroy", null, null);
            // The plugin's activity and handler references are cleared only if it still points at
            // this instance. Another instance that bound since then stays bound.
            Activity activity = invokePluginMethod("getActivity", null, null);
            if (activity != null && activity.hashCode() == this.hashCode()) {
                invokePluginMethod("setActivity", new Class[]{Activity.class}, new Object[]{null});
                invokePluginMethod("setHandler", new Class[]{Handler.class}, new Object[]{null});
            }
        }
        // The current track path is reported and then popped.
        UiPathReporter.getInstance().report(TrackPath.getPath());
        TrackPath.pop();
        if (pluginLoadedHere) {
            pluginLoader.unload(getPluginName());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            // The plugin reports back a Boolean. Null, from a missing method or an exception,
            // counts as not handled, so the default handling runs.
            Boolean result = invokePluginMethod("onKeyDown", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event});
            if (result != null && result) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            Boolean result = invokePluginMethod("onKeyUp", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event});
            if (result != null && result) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            invokePluginMethod("onAttachedToWindow", null, null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            Boolean result = invokePluginMethod("dispatchKeyEvent", new Class[]{KeyEvent.class}, new Object[]{event});
            if (result != null && result) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pluginLoader.isPluginLoaded(getPluginName())) {
            Boolean result = invokePluginMethod("dispatchTouchEvent", new Class[]{MotionEvent.class}, new Object[]{ev});
            if (result != null && result) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pluginResultHandler != null) {
            // ShareHelper sees every result first, whatever the request code.
            pluginResultHandler.handleActivityResult(requestCode, resultCode, data);
        }

        // Only request 4113 with data reaches the plugin. A missing WINDOW_CLOSE_STATE defaults to
        // 3, which closes this screen instead of forwarding the result.
        if (requestCode == 4113 && data != null) {
            int result = data.getIntExtra("WINDOW_CLOSE_STATE", 3);
            if (result == 3) {
                finish();
            } else {
                if (pluginLoader.isPluginLoaded(getPluginName())) {
                    Logger.debug("WebPageH5Activity onActivityResult:" + data);
                    Intent intent = data;
                    if (intent == null) {
                        intent = new Intent();
                    }
                    invokePluginMethod("onActivityResult", new Class[]{int.class, int.class, Intent.class}, new Object[]{requestCode, resultCode, intent});
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T invokePluginMethod(String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = findPluginMethod(pluginLoader.getPluginClass(getPluginName()), methodName, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
                return (T) method.invoke(pluginLoader.getPluginInstance(getPluginName()), args);
            } else {
                CrashReporter.report(new Exception("invoke plugin method: " + methodName + " is not found!"));
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return null;
    }

    /**
     * Tries methods the class declares at any access level, then public methods including
     * inherited ones, then recurses into the superclass. A private method declared in a superclass
     * is found on the recursive call. A null class, or running out of superclasses, returns null.
     */
    protected Method findPluginMethod(Class<?> pluginClass, String methodName, Class<?>[] parameterTypes) {
        Method method = null;
        if (pluginClass != null) {
            try {
                method = pluginClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                try {
                    method = pluginClass.getMethod(methodName, parameterTypes);
                } catch (Exception e1) {
                    if (pluginClass.getSuperclass() != null) {
                        return findPluginMethod(pluginClass.getSuperclass(), methodName, parameterTypes);
                    }
                }
            }
        }
        return method;
    }

    @BySDKLibInvoke
    public void onLoadComplete(String pageName) {
    }

    @Override
    public View createContentView() {
        // The container stays empty until the plugin's root view is added.
        return container;
    }

    private boolean isNativeTitleEnabled() {
        // Always false. As a result, refreshTitle always writes to the action bar, and
        // setRefreshViewEnabled changes nothing.
        return false;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout ab = null;
        // In full screen the action bar is null. Otherwise it gets the title and a refresh item
        // with id -5.
        if (!isFullScreen()) {
            ab = new ActionBarLayout(this);
            ab.setTitle(getTitleText());
            ab.addActionItem(new DisplayItem(-5, -5, R.drawable.bg_net_refresh, null));
            ab.setBackListener(this);
        }
        return ab;
    }

    @BySDKLibInvoke
    public void refreshTitle(String title, int format) {
        // An empty title is ignored, and the current title stays.
        if (!StringUtils.isEmpty(title)) {
            if (isNativeTitleEnabled()) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            } else {
                if (actionBar != null) {
                    // The cast relies on the action bar being the ActionBarLayout that
                    // createActionBar makes.
                    ActionBarLayout ab = (ActionBarLayout) actionBar;
                    ab.setTitle(title);
                }
            }
        }
    }

    @BySDKLibInvoke
    public void setRefreshViewEnabled(boolean isEnabled) {
        if (isNativeTitleEnabled()) {
            if (actionBar != null) {
                actionBar.setItemEnabled(-5, isEnabled);
            }
        }
    }

    @Override
    public void onActionItemClick(View view) {
        DisplayItem item = (DisplayItem) view.getTag();
        // Id -5 is the refresh item from createActionBar. Clicking it asks the plugin to reload.
        if (item.getId() == -5) {
            invokePluginMethod("onClickReload", null, null);
        } else {
            super.onActionItemClick(view);
        }

    }

    private String getTitleText() {
        // Without an EXTRA_TITLE, the localized default H5 title is used.
        return StringUtils.isEmpty(title) ? getLocalizedString(R.string.web_html5_title) : title;
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
