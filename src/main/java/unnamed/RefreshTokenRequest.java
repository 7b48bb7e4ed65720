package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renews the mall's login token of the user UID from the current TOKEN. The output array gets "1"
 * in its first slot when the server says the login has expired ("0" otherwise), and the new token
 * text in its second.
 */
public class RefreshTokenRequest extends ApiRequest {
    public RefreshTokenRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "REFRESH_TOKEN";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // Input order is the user id, then the current token.
        json.put("UID", params[0]);
        json.put("TOKEN", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // Only a 200 with a body writes the slots. Otherwise they keep what the caller put there.
        if (200 == code && json != null && params != null) {
            // The caller compares the first slot with the literal "1", so only the constants are
            // stored there.
            params[0] = json.optInt("EXPIRED") == 1 ? "1" : "0";
            // A missing TOKEN gives an empty string, not null.
            params[1] = json.optString("TOKEN");
        }
        return code;
    }
}
