/*
 * AsyncTask wrapper for a page load. The load runnable runs on a background thread at background
 * priority, then the finish runnable runs through onPostExecute on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Process;

class LoadMoreTask extends AsyncTask {
    final LoadMoreAdapter adapter;
    private final Runnable loadRunnable;
    private final Runnable finishRunnable;

    LoadMoreTask(LoadMoreAdapter adapter, Runnable loadRunnable, Runnable finishRunnable) {
        super();
        this.adapter = adapter;
        this.loadRunnable = loadRunnable;
        this.finishRunnable = finishRunnable;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast works because executeAsync passes an Integer[] to execute, and that array
        // arrives here as params.
        return runLoad((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object aVoid) {
        onLoadFinished((Void) aVoid);
    }

    protected Void runLoad(Integer... params) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        loadRunnable.run();
        return null;
    }

    protected void onLoadFinished(Void result) {
        finishRunnable.run();
    }
}
