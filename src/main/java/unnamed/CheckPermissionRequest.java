/*
 * Builds the CHK_PERMISSION body from positional inputs and, on success, copies STATE and MSG from
 * the reply into the caller's output array.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPermissionRequest extends ApiRequest {


    public CheckPermissionRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "CHK_PERMISSION";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {

        body.put("USER_ID", input[0]);
        body.put("TYPE", input[1]);
        body.put("FID", input[2]);
        // TID is optional and is sent only when exactly four inputs are given; with five or more
        // inputs it is skipped.
        if (input.length == 4) {
            body.put("TID", input[3]);
        }
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        // On any status other than 200, or a null result, output is left untouched and the status
        // is still returned.
        if (statusCode == 200 && result != null) {
            output[0] = result.optInt("STATE");
            output[1] = result.optString("MSG");
        }
        return statusCode;
    }

}
