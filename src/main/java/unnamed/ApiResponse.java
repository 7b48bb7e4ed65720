/*
 * Request for the getcode endpoint, which sends a phone number and a code type together with the
 * session token and login name. parseResponse extracts the validcode string from a successful
 * reply.
 */
package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse extends BaseRequest {
    
    private String phone;
    
    private String type;
    
    private String sessionToken;
    
    private String loginName;

    public ApiResponse(Context context, CPInfo cpInfo, String phone,
            String type, String sessionToken, String loginName) {
        super(context, cpInfo);
        this.phone = phone;
        this.type = type;
        this.sessionToken = sessionToken;
        this.loginName = loginName;
    }

    @Override
    public String getApiPath() {
        return "getcode";
    }

    @Override
    public JSONObject buildMsg() {
        JSONObject msg = new JSONObject();
        
        try {
            // A null token or login name is sent as an empty string so the key is always present.
            // phone and type are put as given, and org.json drops a key whose value is null.
            msg.put("sessiontoken", sessionToken == null ? "" : sessionToken);
            msg.put("loginName", loginName == null ? "" : loginName);
            msg.put("telphone", phone);
            msg.put("type", type);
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
    public String parseResponse(int errorCode, JSONObject obj) {
    	// A validcode is returned only for errorCode 200. Any other code, or a reply missing the
    	// key, yields null.
    	if(errorCode == 200) {
	    	try{
	    		return obj.getString("validcode");
	    	}catch (JSONException e){
	    		Logger.error(e);
	    	}
    	}
        return null;
    }

}
