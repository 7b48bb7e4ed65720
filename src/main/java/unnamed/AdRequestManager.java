package unnamed;

import android.content.Context;

/**
 * Shared state of the ad requests: the SDK set-up and the time of the last request (callers
 * space requests by it).
 */
public class AdRequestManager {

    private static final AdRequestManager INSTANCE = new AdRequestManager();

    /**
     * Static and volatile so every thread reads the newest value; 0 until a request is recorded.
     */
    public static volatile long lastRequestTime = 0;

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A null context is ignored instead of failing.
        if (context != null) {
            AdSdkInit.init(context);
        }
    }
}
