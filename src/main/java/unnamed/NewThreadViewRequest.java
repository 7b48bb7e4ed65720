package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks what a new thread in a forum may carry: the forum's sorts (SUBJECT_CATEGORY rows
 * [id, name], put into the caller's map as id -> name) and the posting limits (LIMIT_TYPE,
 * BANNER_TEXT, EXTRA_INFO, put into the caller's ThreadPostConfig).
 */
public class NewThreadViewRequest extends ApiRequest {

    public NewThreadViewRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "NEW_THREAD_VIEW";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        body.put("FID", input[0]);
        return body;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        // Only a 200 with a body fills the outputs; other codes leave the map and the config
        // untouched.
        if (code == 200 && json != null) {
            Map sorts = (Map) output[0];
            ThreadPostConfig config = (ThreadPostConfig) output[1];
            JSONArray rows = json.optJSONArray("SUBJECT_CATEGORY");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    // A row that is not an array, or lacks a string at 0 or 1, throws a
                    // JSONException out of this method.
                    JSONArray row = rows.getJSONArray(i);
                    // Ids are kept as strings; a repeated id keeps the last name.
                    sorts.put(row.getString(0), row.getString(1));
                }
            }
            // Missing limit fields read as 0 or "".
            config.setLimitType(json.optInt("LIMIT_TYPE"));
            config.setBannerText(json.optString("BANNER_TEXT"));
            config.setExtraInfo(json.optInt("EXTRA_INFO"));
        }
        return code;
    }
}
