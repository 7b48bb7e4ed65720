package unnamed;

import android.content.Context;

import com.aldevio.model.FeedbackInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's reply CONTENT to the feedback thread ID; on success the caller's FeedbackInfo
 * takes the reply as its content and counts as read.
 */
public class FeedbackReplyProtocol extends ApiRequest {
    public FeedbackReplyProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FEEDBACK_REPLY";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // ID and CONTENT are sent as given. A null value leaves its key out of the body.
        json.put("ID", params[0]);
        json.put("CONTENT", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // Only a 200 answer updates the caller's object. Other codes leave its content and read
        // state unchanged.
        if (200 == code && params != null && params[0] instanceof FeedbackInfo) {
            FeedbackInfo info = (FeedbackInfo) params[0];
            info.setContent((String) inputParams[1]);
            info.setRead(true);
        }
        return code;
    }
}
