package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to a thread: input [forumId, title, threadId, content, commentId, userName], where the
 * content holds the uploaded image marks, and the last two, null for a reply to the thread, name
 * the reply answered and its author; the server's message is appended to the StringBuilder in
 * output[0].
 */
public class ReplyPostRequest extends ApiRequest {

    public ReplyPostRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "REPLY_POST";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        body.put("FID", input[0]);
        body.put("TITLE", input[1]);
        body.put("TID", input[2]);
        body.put("CONTENT", input[3]);
        // putOpt skips nulls, so a reply to the thread sends no COMMENT_ID or USER_NAME.
        body.putOpt("COMMENT_ID", input[4]);
        body.putOpt("USER_NAME", input[5]);
        return body;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // The message is appended whatever the code. A missing MSG appends nothing, and an output
        // without a StringBuilder gets nothing.
        if (json != null && output != null && output.length > 0 && output[0] instanceof StringBuilder) {
            ((StringBuilder) output[0]).append(json.optString("MSG"));
        }
        return code;
    }
}
