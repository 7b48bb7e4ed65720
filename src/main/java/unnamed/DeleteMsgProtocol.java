package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one message by ID and TYPE; the response state and text are written to a MessageRecord.
 */
public class DeleteMsgProtocol extends ApiRequest {
    public DeleteMsgProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "DEL_MSG";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("ID", params[0]);
        json.put("TYPE", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // params are the output parameters: params[0] is the caller's MessageRecord, or null to
        // skip. The ID sent is the first input parameter (fillBody).
        MessageRecord messageRecord = (MessageRecord) params[0];
        if (200 == code && messageRecord != null) {
            messageRecord.setState(json.optInt("STATE"));
            messageRecord.setTitle(json.optString("MSG"));
        }
        return code;
    }

}
