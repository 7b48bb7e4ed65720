package unnamed;

import android.content.Context;

import com.aldevio.model.ForumInfo;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches forums by keyword. Input: start, count, keyword, source, type, forum id, time filter
 * (the last two are sent only when given); output: a ForumResponse that receives the forums.
 */
public class ForumRequest extends ApiRequest {

    public ForumRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SEARCH_FORUM_QUERY";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // input must hold at least seven entries, in the order given in the class comment.
        body.put("LIST_INDEX_START", input[0]);
        body.put("LIST_INDEX_SIZE", input[1]);
        body.put("SEARCH_QUERY", input[2]);
        body.put("FROM", input[3]);
        body.put("TYPE", input[4]);
        // put drops a key whose value is null.
        body.put("FID", input[5]);
        body.put("TIME", input[6]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        // output[0] is cast before the code is checked, so anything else there throws
        // ClassCastException.
        ForumResponse response = (ForumResponse) output[0];
        // Forums are appended, so a response reused across requests accumulates results.
        if (statusCode == HttpStatus.SC_OK && response != null) {
            JSONObject data = result.optJSONObject("DATA");
            // The rows sit in DATA inside DATA; either level missing yields no forums.
            JSONArray rows = data == null ? null : data.optJSONArray("DATA");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.optJSONArray(i);
                    // A row that is not an array is skipped instead of failing the page.
                    if (row == null) {
                        continue;
                    }
                    ForumInfo forum = new ForumInfo();
                    forum.setImgUrl(row.optString(0));
                    forum.setTitle(row.optString(1));
                    forum.setId(row.optString(2));
                    forum.setSubNum(row.optString(3));
                    forum.setPostNum(row.optString(4));
                    response.getForums().add(forum);
                }
            }
        }
        return statusCode;
    }
}
