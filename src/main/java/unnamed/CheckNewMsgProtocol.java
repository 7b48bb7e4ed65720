/*
 * Polls the server with an empty version-1 body. On code 200 it stores HAS_NEW_MSG as the state of
 * the caller's MessageRecord; a missing field stores 0, and a null record is skipped.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class CheckNewMsgProtocol extends ApiRequest {
    public CheckNewMsgProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "CHECK_NEW_MSG";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) {
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        MessageRecord messageRecord = (MessageRecord) params[0];
        if (200 == code && messageRecord != null) {
            messageRecord.setState(json.optInt("HAS_NEW_MSG"));
        }
        return code;
    }
}
