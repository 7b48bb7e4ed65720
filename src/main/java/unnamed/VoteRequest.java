package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Votes for a choice of a thread's vote. Input: thread id, choice id. The server's MSG is kept for
 * getMessage.
 */
public class VoteRequest extends ApiRequest {
    /**
     * Stays null until an answer with a body arrives.
     */
    private String message;

    public VoteRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "THREAD_VOTE";
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("TID", params[0]);
        json.put("CHOICE_ID", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // MSG is kept for any code, so a refused vote's message reaches the caller.
        if (json != null) {
            message = json.optString("MSG");
        }
        return code;
    }
}
