package unnamed;

import com.aldevio.SplashActivity;

/**
 * Runnable that hands the splash activity to the shared start-main routine, so it can be posted to
 * a handler or queue.
 */
public class SplashStartRunnable implements Runnable {

    final SplashActivity activity;

    public SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        SplashActivity.startMainFor(activity);
    }
}
