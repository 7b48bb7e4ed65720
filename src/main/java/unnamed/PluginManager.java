package unnamed;

import android.content.Context;

/**
 * Fetches and installs the app's plugins for PluginLoader. This build has no plugin host: a
 * plugin is a class in the build (its stand-in under stubs/), so a load request has PluginLoader
 * make it. isLoaded and invoke reach a plugin by its package name, loading it on first use.
 */
public class PluginManager {
    /**
     * The single shared instance, created by the first getInstance call; later calls ignore their
     * context.
     */
    private static PluginManager instance;

    private final Context context;

    private PluginManager(Context context) {
        // The application context is kept, so the shared instance does not hold on to whichever
        // screen created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * Asks for the named plugin to be loaded; PluginLoader tells the plugin's listener.
     */
    public void loadPlugin(String name) {
        PluginLoader.getInstance(context).load(name);
    }

    public boolean isLoaded(String name) {
        PluginLoader loader = PluginLoader.getInstance(context);
        // A plugin that is not loaded yet is loaded here, and the answer is whether that load
        // worked.
        return loader.isPluginLoaded(name) || loader.load(name);
    }

    /**
     * Calls the method of the named plugin's main object; null when the plugin is not there.
     */
    public Object invoke(String name, String method, Class[] types, Object[] args) {
        // No call is made when loading fails or the loader gives back no object; the result is
        // then null.
        Object plugin = isLoaded(name) ? PluginLoader.getInstance(context).getPluginInstance(name) : null;
        return plugin == null ? null
                : ReflectUtils.invokeMethod(null, plugin.getClass(), method, types, plugin, args);
    }
}
