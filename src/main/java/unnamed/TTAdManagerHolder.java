package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the ByteDance ad SDK's manager (VoteRefreshActivity's full-screen video ads,
 * AppDownloadService's ad downloads). The SDK is set up once, with the application context, on
 * first use.
 */
public class TTAdManagerHolder {

    private static TTAdManager adManager;

    /**
     * synchronized, so two first callers cannot both initialise the SDK.
     */
    public static synchronized TTAdManager get(Context context) {
        if (adManager == null) {
            // The application context is passed to the SDK instead of the caller's context, so no
            // activity is held.
            Context appContext = context.getApplicationContext();
            // The app name given to the SDK is the application's label.
            adManager = TTAdSdk.init(appContext, new TTAdConfig.Builder()
                    .appName(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString())
                    .build());
        }
        return adManager;
    }
}
