package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one feedback thread by ID; the response, whose DATA array holds the thread's entries,
 * is appended as JSON text to the caller's StringBuilder for the detail page.
 */
public class FeedbackDetailProtocol extends ApiRequest {
    public FeedbackDetailProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FEEDBACK_DETAIL";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("ID", params[0]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        if (200 == code && json != null) {
            JSONObject detail = new JSONObject();
            try {
                // A missing DATA array is put as null, which leaves the key out, so "{}" is
                // appended.
                detail.put("DATA", json.optJSONArray("DATA"));
            } catch (JSONException e) {
                Logger.error(e);
            }
            ((StringBuilder) params[0]).append(detail.toString());
        }
        return code;
    }
}
