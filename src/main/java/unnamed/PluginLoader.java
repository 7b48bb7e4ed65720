package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's plugins (separate packages such as com.priravan.plugin.h5web) and hands out
 * their main class and instance. A plugin is found by its package name: its main class is
 * NAME.Plugin, made once with its constructor without arguments. A plugin whose class is not in
 * the build stays not loaded, and its listener is never told it completed.
 */
public class PluginLoader {
    private static PluginLoader instance;

    /**
     * Both maps are keyed by plugin package name and guarded by this object's lock.
     */
    private final Map<String, LoaderListener> listeners = new HashMap<String, LoaderListener>();
    private final Map<String, Object> plugins = new HashMap<String, Object>();

    /**
     * Told when the plugin it waits for has been loaded.
     */
    public interface LoaderListener {
        void onLoaderCompleted(String id);
    }

    private PluginLoader() {
    }

    public static synchronized PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public synchronized boolean isPluginLoaded(String name) {
        return plugins.containsKey(name);
    }

    /**
     * Keeps the listener of the named plugin until it is unloaded.
     */
    public synchronized void registerListener(String name, LoaderListener listener) {
        // One listener per name: registering again replaces the one before.
        listeners.put(name, listener);
    }

    /**
     * Makes the plugin's main object unless it is loaded, then tells the plugin's listener; false
     * when the plugin is not in the build.
     */
    public boolean load(String name) {
        LoaderListener listener;
        // The listener is read under the lock and called after it, so other threads are not held
        // up during the callback.
        synchronized (this) {
            try {
                // A loaded plugin is not made again, but its listener is told again on every load.
                if (!plugins.containsKey(name)) {
                    plugins.put(name, Class.forName(name + ".Plugin").newInstance());
                }
            } catch (Exception e) {
                Logger.info("plugin " + name + " is not available in this build");
                return false;
            }
            listener = listeners.get(name);
        }
        if (listener != null) {
            listener.onLoaderCompleted(name);
        }
        return true;
    }

    /**
     * Drops the plugin's listener and its main object.
     */
    public synchronized void unload(String name) {
        listeners.remove(name);
        // After unload, a new load makes a fresh object and needs its listener registered again.
        plugins.remove(name);
    }

    /**
     * The plugin's main class, or null while it is not loaded.
     */
    public synchronized Class<?> getPluginClass(String name) {
        Object plugin = plugins.get(name);
        // The class is taken from the instance, so this is null until the plugin is loaded even
        // when the class exists.
        return plugin == null ? null : plugin.getClass();
    }

    /**
     * The plugin's main object, or null while it is not loaded.
     */
    public synchronized Object getPluginInstance(String name) {
        return plugins.get(name);
    }
}
