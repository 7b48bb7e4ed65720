package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches and installs the app's plugins for PluginLoader. This build has no plugin host and no
 * plugin packages, so a load request finds nothing to load and PluginLoader keeps reporting the
 * plugin as not loaded. isLoaded and invoke reach a plugin by its package name: its class Plugin
 * there (a stand-in under stubs/sdk).
 */
public class PluginManager {
    private static PluginManager instance;

    private final Map<String, Object> plugins = new HashMap<String, Object>();

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Asks for the named plugin to be loaded; with no plugin package available nothing is loaded.
     */
    public void loadPlugin(String name) {
        Logger.info("plugin " + name + " is not available in this build");
    }

    /**
     * The named plugin's main object, made on first use from its class Plugin in the plugin's
     * package; null when this build has no such plugin.
     */
    private synchronized Object findPlugin(String name) {
        if (!plugins.containsKey(name)) {
            Object plugin = null;
            try {
                plugin = Class.forName(name + ".Plugin").newInstance();
            } catch (Exception e) {
                Logger.info("plugin " + name + " is not available in this build");
            }
            plugins.put(name, plugin);
        }
        return plugins.get(name);
    }

    public boolean isLoaded(String name) {
        return findPlugin(name) != null;
    }

    /**
     * Calls the method of the named plugin's main object; null when the plugin is not there.
     */
    public Object invoke(String name, String method, Class[] types, Object[] args) {
        Object plugin = findPlugin(name);
        return plugin == null ? null
                : ReflectUtils.invokeMethod(null, plugin.getClass(), method, types, plugin, args);
    }
}
