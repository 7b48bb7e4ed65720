/*
 * Fetches user info for a given user ID and, on a 200 reply, stores gold coins, score and, when
 * present, the avatar URL in app preferences; the status is returned unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends ApiRequest {

    private Context context2;
    public UserInfoRequest(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    public String getKey() {
        return "GET_USERINFO";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] params) throws JSONException {
        // params[0] is sent as USER_ID; an empty params array throws
        // ArrayIndexOutOfBoundsException.
        body.put("USER_ID",params[0]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        if(statusCode == 200){
            AppPreferences.getInstance(context2).saveLoginGold(result.optString("GOLD_COIN"));
            AppPreferences.getInstance(context2).saveUserPoint(result.optString("SCORE"));
            // The avatar URL is saved only when HEAD_URL passes the non-empty check, so an empty
            // value keeps the previously stored avatar.
            if (!StringUtils.isEmpty(result.optString("HEAD_URL"), true))
                AppPreferences.getInstance(context2).saveAvatarUrl(result.optString("HEAD_URL"));
        }
        return statusCode;
    }

}
