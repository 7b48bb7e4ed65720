package unnamed;

import com.aldevio.SplashActivity;

/**
 * Background check that uploads device info only when the status check returns 200. Any other code
 * skips the upload.
 */
public class SplashUpdateCheckRunnable implements Runnable {
    final SplashActivity activity;

    public SplashUpdateCheckRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        int statusCode = DeviceUtils.checkStatus(activity.getApplicationContext());
        if (200 == statusCode) {
            SplashActivity.uploadDeviceInfoFor(activity);
        }
    }
}
