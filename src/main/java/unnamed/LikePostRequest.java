package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes a thread; the server's message goes into the caller's map.
 */
public class LikePostRequest extends ApiRequest {
    public LikePostRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "ZAN_THREAD";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // params[0] here is the thread id to like.
        json.put("TID", params[0]);
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // With no body the caller's map is left as it was; the code is returned either way.
        if (json != null) {
            ((Map<String, String>) params[0]).put("MSG", json.optString("MSG"));
        }
        return code;
    }
}
