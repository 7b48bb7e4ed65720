/*
 * Request for the validatelogin endpoint. Its message carries a timestamp and the current session
 * token. It overrides buildDeviceInfo to send a wider device profile, with a fixed channel label
 * and a nested positional array built by collectDeviceInfo. parseResponse returns null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserOnlineProtocol extends BaseRequest {
    
    public CheckUserOnlineProtocol(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = new JSONObject();
        try {
            // getTimestamp comes from BaseRequest and is evaluated when the message is built.
            msg.put("time", getTimestamp());
            msg.put("sessiontoken", AccountApi.getInstance().getSessionToken());
        } catch (JSONException e) {
            Logger.error(e);
        }
        return msg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getApiPath() {
        return "validatelogin";
    }

    @Override
    public Object parseResponse(int errorCode, JSONObject obj) {
        return null;
    }
    
    @SuppressLint("NewApi")
    @Override
    protected JSONObject buildDeviceInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceid", AccountApi.getInstance().getDeviceId());
            obj.put("OS", "android");
            obj.put("os_ver", Build.VERSION.RELEASE);
            obj.put("net_type", getNetworkType(context));
            obj.put("appversion", getAppVersionCode());
            // The channel is a fixed literal here, not a value taken from cpInfo.
            obj.put("channel", "examplestore");
            obj.put("device_type", Build.MODEL);
            obj.put("net_server", getOperatorType(context));
            obj.put("screen", getScreenResolution(context));
            obj.put("imsi", DeviceInfo.getImsi(context));
            obj.put("mac", DeviceInfo.getMacAddress(context));
            // Build.VERSION.SDK is the API level in string form.
            obj.put("sdk", Build.VERSION.SDK);//android版本
            obj.put("tel", DeviceInfo.getPhoneNumber(context));
            obj.put("ABI", DeviceInfo.getCpuAbi());
            obj.put("DI", collectDeviceInfo(context));
            obj.put("ICCID", DeviceInfo.getIccid(context));
        } catch (JSONException e) {
            // On a JSON error the object is still returned with the keys put before the failure.
            Logger.error("CheckUserOnlineProtocol", e);
        }
        return obj;
    }
    
    /**
     * The array is positional, so readers depend on its order: board platform or "", processor
     * count, CPU name or "", hardware info, density as text, and the large-screen flag.
     */
    public static JSONArray collectDeviceInfo(Context context) {
        String boardPlatform = DeviceInfo.getSystemProperty("ro.board.platform");
        int processorNum = DeviceInfo.getProcessorCount();
        String cpuName = DeviceInfo.getCpuName();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Masking screenLayout isolates its size bits. isLargeScreen matches XLARGE and
        // isNormalScreen matches LARGE.
        boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean isNormalScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        JSONArray array = new JSONArray();
        array.put(boardPlatform == null ? "" : boardPlatform);
        array.put(processorNum);
        array.put(cpuName == null ? "" : cpuName);
        array.put(DeviceInfo.getHardwareInfo());
        // The density is sent as text; a density of 2.0f becomes "2.0".
        array.put(String.valueOf(metrics.density));
        // True for either large or extra-large layouts; small and normal layouts give false.
        array.put(isLargeScreen || isNormalScreen);

        return array;
    }

}
