package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the login name of the user of the session token.
 */
public class ResetNameRequest extends BaseRequest {

    private String newName;

    public ResetNameRequest(Context context, CPInfo cpInfo, String newName) {
        super(context, cpInfo);
        this.newName = newName;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("time", getTimestamp());
            // The session token is read when the message is built, not when the request is
            // created.
            msg.put("sessiontoken", AccountApi.getInstance().getSessionToken());
            msg.put("loginName", newName);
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
        return "resetname";
    }

    @Override
    public Object parseResponse(int errorCode, JSONObject obj) {
        // Nothing is parsed, and callers get null whatever the error code.
        return null;
    }

}
