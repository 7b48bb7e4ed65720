package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system about the active network.
 */
public class NetworkInfoUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, every check below reports no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 0 when no network is connected, else 1 + the ConnectivityManager type of the active network
     * (1 for mobile, 2 for wifi, ...).
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Example: TYPE_MOBILE (0) gives 1 and TYPE_WIFI (1) gives 2, which keeps 0 free for no
        // connection.
        return info.getType() + 1;
    }

    /**
     * True when a network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Unlike isConnected, this is also true while a connection is still being set up.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A wifi network that is still connecting does not count.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
