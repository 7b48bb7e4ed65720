package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the logged-in user's sign-in record into the SignInfo given as output[0]; no request
 * fields are needed. Code 204 means there is no record to show.
 */
public class SignRequest extends ApiRequest {

    public SignRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SIGN_INFO";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // No fields are needed, so the body goes out as given.
        return body;
    }

    /**
     * DATA rows are [day label, signed: 1 or 0].
     */
    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) throws JSONException {
        // Only a 200 with a body fills the output. Every other code, 204 included, is returned for
        // the caller to act on.
        if (HttpStatus.SC_OK == statusCode && result != null) {
            SignInfo info = (SignInfo) output[0];
            // optString gives an empty string for a missing key, so these three are never null
            // here.
            info.setDayCountText(result.optString("SIGN_DAYS"));
            info.setTimeText(result.optString("SIGN_TIME"));
            info.setDescription(result.optString("SIGN_DESC"));
            JSONArray data = result.optJSONArray("DATA");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    // A row that is not an array throws and ends the parse, with the earlier rows
                    // already added.
                    JSONArray row = data.getJSONArray(i);
                    // Any value but 1 counts as unsigned; a missing label gives an empty title.
                    info.getSignList().add(new SignInfo.SignDay(row.optString(0), row.optInt(1) == 1));
                }
            }
        }
        return statusCode;
    }
}
