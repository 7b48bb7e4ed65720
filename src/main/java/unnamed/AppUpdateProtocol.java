/*
 * Asks the server whether a newer build exists. It sends the supplier, the current version code
 * and, when it can be read, the APK signature. It then copies the version details from the reply
 * into the caller's AppConfig. The response code is passed back as is.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.aldevio.app.BBSApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateProtocol extends ApiRequest {
    public AppUpdateProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "BBS_UPDATE";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] input) throws JSONException {
        json.put("SUPPLIERS", SyncSessionRequest.getSupplier());
        json.put("VERSION_CODE", BBSApplication.getVersionCode());
        ApplicationInfo applicationInfo = this.context.getApplicationInfo();
        if (applicationInfo != null) {
            String str = applicationInfo.publicSourceDir;
            if (str != null) {
                // The signature is read from the installed APK at publicSourceDir. Any failure is
                // only logged, so the request still goes out, just without SIGN.
                try {
                    json.put("SIGN", DeviceInfo.getApkSignature(str));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        if (json != null) {
            // output[0] must be an AppConfig. Missing numeric fields become 0 and missing strings
            // become empty, through optInt and optString.
            AppConfig newConfig = (AppConfig) output[0];
            newConfig.setNewVersionCode(json.optInt("VERSION_CODE"));
            newConfig.setVersionName(json.optString("VERSION_NAME"));
            newConfig.setDescription(json.optString("DESCRIBE"));
            newConfig.setUrl(json.optString("INTEGRATE_URL"));
            newConfig.setAppSize(json.optInt("TOTAL_SIZE"));
        }
        return code;
    }
}
