package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's plugins (separate packages such as com.priravan.plugin.h5web) and hands out
 * their main class and instance. This build bundles no plugin and has no plugin host, so no
 * plugin ever counts as loaded: screens that need one keep their own fallback, and the listeners
 * registered for a plugin are never told it completed.
 */
public class PluginLoader {
    private static PluginLoader instance;

    private final Map<String, LoaderListener> listeners = new HashMap<String, LoaderListener>();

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

    /**
     * Always false: no plugin is bundled with this build.
     */
    public boolean isPluginLoaded(String name) {
        return false;
    }

    /**
     * Keeps the listener of the named plugin until it is unloaded.
     */
    public synchronized void registerListener(String name, LoaderListener listener) {
        listeners.put(name, listener);
    }

    /**
     * Drops the plugin's listener; there is no loaded code to release.
     */
    public synchronized void unload(String name) {
        listeners.remove(name);
    }

    /**
     * The plugin's main class, or null while it is not loaded.
     */
    public Class<?> getPluginClass(String name) {
        return null;
    }

    /**
     * The plugin's main object, or null while it is not loaded.
     */
    public Object getPluginInstance(String name) {
        return null;
    }
}
