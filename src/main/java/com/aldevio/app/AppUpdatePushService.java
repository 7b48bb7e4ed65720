/*
 * Wraps the plugin "com.priravan.plugin.push" held by PluginManager and forwards this Service's
 * lifecycle callbacks to it through reflective invoke calls. The plugin first receives this
 * service via setServiceContext and then gets its onCreate. If the plugin was not loaded when
 * onCreate ran, onStartCommand retries that pair. onStartCommand is forwarded only once the plugin
 * has been seen loaded.
 */
package com.aldevio.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PluginManager;

/**
 * App升级推送插件的包装服务
 */
public class AppUpdatePushService extends Service {

    /**
     * Becomes true once the plugin is seen loaded, either in onCreate or in startPluginIfReady,
     * and is never reset.
     */
    private boolean pluginStarted = false;

    private PluginManager pluginHost;

    @Override
    public void onCreate() {
        pluginHost = PluginManager.getInstance(getApplicationContext());
        pluginStarted = pluginHost.isLoaded("com.priravan.plugin.push");
        pluginHost.invoke("com.priravan.plugin.push", "setServiceContext", new Class[]{Service.class}, new Object[]{this});
        super.onCreate();
        pluginHost.invoke("com.priravan.plugin.push", "onCreate", null, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!pluginStarted) {
            startPluginIfReady();
        }
        if (pluginStarted) {
            pluginHost.invoke("com.priravan.plugin.push", "onStartCommand", new Class[]{Intent.class, int.class, int.class}, new Object[]{intent, flags, startId});
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动插件
     */
    private void startPluginIfReady() {
        if (pluginHost.isLoaded("com.priravan.plugin.push")) {
            // Same order as in onCreate: the service context is set before the plugin's onCreate
            // runs.
            pluginHost.invoke("com.priravan.plugin.push", "setServiceContext", new Class[]{Service.class}, new Object[]{this});
            pluginHost.invoke("com.priravan.plugin.push", "onCreate", null, null);
            pluginStarted = true;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        pluginHost.invoke("com.priravan.plugin.push", "onUnbind", new Class[]{Intent.class}, new Object[]{intent});
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        pluginHost.invoke("com.priravan.plugin.push", "onBind", new Class[]{Intent.class}, new Object[]{intent});
        // The plugin's onBind result is discarded, so binding clients always receive a null
        // binder.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The plugin's onDestroy runs after the service's own teardown.
        pluginHost.invoke("com.priravan.plugin.push", "onDestroy", null, null);
    }
}
