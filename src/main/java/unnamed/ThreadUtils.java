package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the UI thread on the app's task queue, or posts it to the UI thread.
 */
public class ThreadUtils {

    /**
     * Bound to the main looper, so posts run on the UI thread whatever thread calls.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * This and the next three methods do the same thing: each hands the runnable to TaskQueue.
     */
    public static void execute(Runnable runnable) {
        TaskQueue.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        TaskQueue.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        TaskQueue.execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        TaskQueue.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread, the runnable runs at once, before this returns. From other threads
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
