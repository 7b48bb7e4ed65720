package unnamed;

import android.content.Context;

/**
 * Fetches and installs the app's plugins for PluginLoader. This build has no plugin host: a
 * plugin is a class in the build (its stand-in under stubs/), so a load request has PluginLoader
 * make it.
 */
public class PluginManager {
    private static PluginManager instance;

    private final Context context;

    private PluginManager(Context context) {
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
}
