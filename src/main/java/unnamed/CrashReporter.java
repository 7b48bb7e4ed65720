package unnamed;

/**
 * Reports an error the app caught and went on from; it is written to the app's log with its
 * stack trace.
 */
public class CrashReporter {

    public static void report(Throwable throwable) {
        // Only hands the throwable to Logger.error; it is not rethrown.
        Logger.error(throwable);
    }
}
