package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a new private message to a user named by the sender; the answer's state and text go into
 * a MessageRecord.
 */
public class SendMsgRequest extends ApiRequest {

    public SendMsgRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SEND_MSG";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // input[0] is the recipient's user name, input[1] the message text.
        body.put("USERNAME", input[0]);
        body.put("CONTENT", input[1]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        MessageRecord message = (MessageRecord) output[0];
        // Only a 200 fills the record, and only when one was given; a missing STATE gives 0 and a
        // missing MSG empty text.
        if (HttpStatus.SC_OK == statusCode) {
            if (null != message) {
                message.setState(result.optInt("STATE"));
                message.setTitle(result.optString("MSG"));
            }
        }
        return statusCode;
    }
}
