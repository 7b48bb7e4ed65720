/*
 * Sends an error report under the MKDIR_FAILURE_REPORT key, pairing the caller's error text with
 * the stored device ID; the reply body is ignored and only the status is returned.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class FailureReportRequest extends ApiRequest {

    public FailureReportRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MKDIR_FAILURE_REPORT";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // input[0] must be a String or null; any other type makes this cast throw
        // ClassCastException.
        String errInfo = (String) input[0];
        String imei = AppPreferences.getInstance(context).getImei();
        body.put("DEVICEID",imei);
        body.put("INFO",errInfo);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        return statusCode;
    }

}
