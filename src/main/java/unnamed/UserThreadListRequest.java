package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Threads started by a user, a page at a time. Input: start index, page size and, optionally, the
 * user id (none = the logged-in user). Output: the list the threads are added to.
 */
public class UserThreadListRequest extends ApiRequest {
    public UserThreadListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "USER_THREAD_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("LIST_INDEX_START", params[0]);
        json.put("LIST_INDEX_SIZE", params[1]);
        // USER_ID is left out when only two params are given or the third is null.
        if (params.length > 2 && params[2] != null) {
            json.put("USER_ID", params[2]);
        }
        return json;
    }

    /**
     * DATA rows are [id, title, summary, date, replies, author, postUrl, imageUrl].
     */
    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        if (200 == code && json != null) {
            // On a 200 answer with a body, output[0] must be a non-null list. Rows are appended to
            // it, so a list reused across pages keeps the earlier ones.
            List result = (List) output[0];
            JSONArray data = json.optJSONArray("DATA");
            for (int i = 0; data != null && i < data.length(); i++) {
                // A row that is not an array throws JSONException. Missing cells come out as 0 or
                // "".
                JSONArray row = data.getJSONArray(i);
                CommonInfo info = new CommonInfo();
                info.setId(row.optLong(0));
                info.setTitle(row.optString(1));
                info.setContent(row.optString(2));
                info.setDate(row.optString(3));
                info.setCommentCount(row.optString(4));
                info.setAuthor(row.optString(5));
                info.setPostUrl(row.optString(6));
                info.setImageUrl(row.optString(7));
                result.add(info);
            }
        }
        return code;
    }
}
