package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

/**
 * The splash pictures: the stored splash logos (SplashLogoDao) whose pictures are downloaded in
 * advance, so the splash screen can show the one whose time range holds the current time.
 */
public class SplashManager {
    private static SplashManager instance;
    private Context context;

    private SplashManager(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads cannot make two instances; the first caller's context is kept
     * and later ones are ignored.
     */
    public static synchronized SplashManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashManager(context);
        }
        return instance;
    }

    /**
     * @return The downloaded picture of the splash logo valid at the given time, or null when
     *         there is none or it is not downloaded yet.
     */
    public Bitmap loadSplashBitmap(long time) {
        String url = SplashLogoDao.getInstance(context).getLogoUrlAt(time);
        // Only the local copy is asked for; refreshSplash fetches pictures ahead of time.
        return url == null ? null : ApiClient.loadLocalBitmap(url);
    }

    /**
     * Downloads the pictures of the splash logos that have not ended yet; runs on the calling
     * thread.
     */
    public void refreshSplash() {
        // Logos ending now or later; those already over are not downloaded.
        List logos = SplashLogoDao.getInstance(context).queryWithArgs("end_time >= ?",
                new String[] { String.valueOf(System.currentTimeMillis()) }, null, null, null);
        for (Iterator iterator = logos.iterator(); iterator.hasNext();) {
            SplashAd logo = (SplashAd) iterator.next();
            // Empty URLs and stored pictures are skipped, so a repeat run downloads only what is
            // missing.
            if (!StringUtils.isEmpty(logo.getLogoUrl()) && ApiClient.loadLocalBitmap(logo.getLogoUrl()) == null) {
                ApiClient.downloadImage(logo.getLogoUrl());
            }
        }
    }

    /**
     * Runs refreshSplash on the task queue.
     */
    public void scheduleRefresh() {
        TaskQueue.execute(new SplashRefreshRunnable(this));
    }

    /**
     * Static, so it holds only the manager and no outer instance besides it.
     */
    private static class SplashRefreshRunnable implements Runnable {
        private final SplashManager manager;

        SplashRefreshRunnable(SplashManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            manager.refreshSplash();
        }
    }
}
