package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Signs the logged-in user in for the day; no request fields are needed. The answer's SIGN_STATE
 * (1 = signed), SCORE (the user's points after it) and MSG are kept in AppPreferences, where the
 * caller reads them.
 */
public class UserSignRequest extends ApiRequest {
    public UserSignRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "USER_SIGN";
    }

    /**
     * Code 300 is not toasted here: handleResult keeps its MSG for the caller to show.
     */
    @Override
    public boolean isValidCode(int code) {
        return code != 300;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) {
        return json;
    }

    /**
     * No request fields are sent; the key alone names the action.
     */
    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // A 300 answer stores only MSG. Sign state and points change on 200 alone. Any other code,
        // or a missing body, leaves AppPreferences as it was.
        if ((200 == code || 300 == code) && json != null) {
            if (200 == code) {
                AppPreferences.getInstance(context).saveSignState(json.optInt("SIGN_STATE"));
                AppPreferences.getInstance(context).saveUserPoint(json.optString("SCORE"));
            }
            AppPreferences.getInstance(context).saveSignMsg(json.optString("MSG"));
        }
        return code;
    }
}
