package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the user's collected forums: ADD_IDS are collected, DEL_IDS are no longer collected.
 * FAILED in the answer lists the ids of the forums that could not be changed; they go into the
 * caller's CollectResult.
 */
public class ForumCollectRequest extends ApiRequest {
    public ForumCollectRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FORUM_COLLECT";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // Both lists are sent even when empty.
        json.put("ADD_IDS", new JSONArray((List<String>) params[0]));
        json.put("DEL_IDS", new JSONArray((List<String>) params[1]));
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // Failures are only appended, so the caller's list keeps what it had.
        if (200 == code && params != null && params[0] instanceof CollectResult) {
            CollectResult result = (CollectResult) params[0];
            // If FAILED is missing or not an array, no failures are added. An entry that is not a
            // number becomes id 0.
            JSONArray failed = json.optJSONArray("FAILED");
            for (int i = 0; failed != null && i < failed.length(); i++) {
                result.getFailedItems().add(new ForumFailure(failed.optInt(i)));
            }
        }
        return code;
    }
}
