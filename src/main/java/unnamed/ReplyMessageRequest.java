/*
 * Posts a reply in a message conversation through version 1 of the REPLY_MSG call, sending user
 * name, user id, session id and content taken from positional inputs.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyMessageRequest extends ApiRequest {

    public ReplyMessageRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "REPLY_MSG";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        body.put("USERNAME",input[0]);
        body.put("USERID",input[1]);
        body.put("SESSIONID",input[2]);
        body.put("CONTENT",input[3]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        // output[0] is an optional MessageRecord that a 200 reply fills; pass null to ignore the
        // reply fields.
        MessageRecord message = (MessageRecord) output[0];
        if (HttpStatus.SC_OK == statusCode) {
            if (null != message) {
                // Fields are mapped across names: ID goes to the icon URL and ContactDate to the
                // detail, and missing keys yield 0 or empty strings.
                message.setState(result.optInt("STATE"));
                message.setTitle(result.optString("MSG"));
                message.setIconUrl(result.optString("ID"));
                message.setDetail(result.optString("ContactDate"));
            }
        }
        return statusCode;
    }

}
