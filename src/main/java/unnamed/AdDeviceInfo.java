package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/**
 * The device facts the ad SDK sends with its requests; filled by {@link AdSdkInit#init(Context)}.
 */
public class AdDeviceInfo {

    /** IMEI, else the Android id; "" until init. */
    public static String deviceId = "";

    /**
     * 0 until init runs.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Each call overwrites all three fields. The screen size is the one at call time, so a later
     * rotation is not reflected.
     */
    static void init(Context context) {
        deviceId = DeviceInfo.getDeviceKey(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * @return the device facts as a JSON object text
     */
    public static String getDeviceInfo() {
        JSONObject object = new JSONObject();
        // Whatever was put before a failure is still returned.
        try {
            object.put(AdKeys.KEY_DEVICE_ID, deviceId);
            object.put("brand", Build.BRAND);
            object.put("model", Build.MODEL);
            object.put("osVersion", Build.VERSION.RELEASE);
            object.put("sdkInt", Build.VERSION.SDK_INT);
            object.put("screenWidth", screenWidth);
            object.put("screenHeight", screenHeight);
        } catch (Exception e) {
            AdLog.logWarn("AdDeviceInfo", String.valueOf(e));
        }
        // Never null; at worst "{}".
        return object.toString();
    }
}
