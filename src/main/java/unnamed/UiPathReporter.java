package unnamed;

/**
 * Records the UI paths the user took (the node path of StatsTracker) in the log.
 */
public class UiPathReporter {
    private static UiPathReporter instance;

    private UiPathReporter() {
    }

    public static synchronized UiPathReporter getInstance() {
        if (instance == null) {
            instance = new UiPathReporter();
        }
        return instance;
    }

    public void report(String path) {
        // Goes only to Logger at info level; a null path is logged as "null".
        Logger.info("ui path: " + path);
    }
}
