package unnamed;

import android.content.Context;

import com.aldevio.control.InvokeMarketServiceConnection;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * Resumes a download task, on the UI thread as the task's listeners and the market connection
 * need: the task is no longer paused, and its app (the package name its url holds) is handed to
 * the market app, which downloads apps for this one (InvokeMarketServiceConnection).
 */
public class DownloadTask implements Runnable {
    private final Context context;
    private final AnzhiDownloadInfo info;
    private DownloadController controller;

    public DownloadTask(Context context, AnzhiDownloadInfo info) {
        // The application context is kept because the task can outlive the screen that created it.
        this.context = context.getApplicationContext();
        this.info = info;
    }

    public void setController(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setController must be called before the task runs, because the controller is
                // used here without a null check.
                controller.setPaused(info, false);
                InvokeMarketServiceConnection.getInstance(context)
                        .downloadApp(info.getUrl(), info.getIconUrl(), info.getAppName(), null);
            }
        });
    }
}
