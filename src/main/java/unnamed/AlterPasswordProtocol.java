/*
 * Request for the alterpwd endpoint. buildMsg sends the current session token, the new password
 * and an extra param value. buildExt and parseResponse contribute nothing, returning null.
 */
package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordProtocol extends BaseRequest {
    
    private String newPassword;
    
    private String param;
    
    public AlterPasswordProtocol(Context context, CPInfo cpInfo, String newPassword, String param) {
        super(context, cpInfo);
        this.newPassword = newPassword;
        this.param = param;
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = null;
        try {
            msg = new JSONObject();
            // The session token is fetched from the AccountApi singleton when the message is
            // built, not when the request is constructed, so it reflects the latest login.
            msg.put("sessiontoken", AccountApi.getInstance().getSessionToken());
            msg.put("newpwd", newPassword);
            msg.put("param", param);
        } catch (JSONException e) {
            Logger.error(e);
            // Reset to null so a half-filled message is never returned when a put fails.
            msg = null;
        }
        return msg;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getApiPath() {
        return "alterpwd";
    }

    @Override
    public String parseResponse(int errorCode, JSONObject obj) {
        return null;
    }

}
