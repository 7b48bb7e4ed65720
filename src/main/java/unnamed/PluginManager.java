package unnamed;

import android.content.Context;

/**
 * Fetches and installs the app's plugins for PluginLoader. This build has no plugin host and no
 * plugin packages, so a load request finds nothing to load and PluginLoader keeps reporting the
 * plugin as not loaded.
 */
public class PluginManager {
    private static PluginManager instance;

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
}
