package unnamed;

/**
 * Constants fixed when the app is built.
 */
public class AppConstants {
    /**
     * True in a debug build: the splash screen then asks the user to accept a disclaimer first.
     */
    public static final boolean isDebugBuild = false;
}
