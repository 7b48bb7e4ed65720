package unnamed;

import android.content.Context;

import com.aldevio.model.ForumInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a page of the communities filed under one tag community (the right sidebar of the
 * community tab), replacing the caller's list on success. Each id can be opened with FORUM_LIST.
 */
public class CommunityMoreRequest extends ApiRequest {
    public CommunityMoreRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "COMMUNITY_MORE";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("LIST_INDEX_START", params[0]);
        json.put("LIST_INDEX_SIZE", params[1]);
        // params[2] is the tag community's id; all three params must be present.
        json.put("ID", params[2]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        if (200 == code) {
            List list = (List) output[0];
            // The list is cleared first; if parsing then throws, it holds only the rows read so
            // far.
            list.clear();
            // A missing DATA, or any row that is not an array, throws JSONException and fails the
            // whole request.
            JSONArray dataArray = json.getJSONArray("DATA");
            for (int j = 0; j < dataArray.length(); j++) {
                JSONArray row = dataArray.getJSONArray(j);
                ForumInfo forumInfo = new ForumInfo();
                // Row layout: [icon url, title, id, type].
                forumInfo.setImgUrl(row.optString(0));
                forumInfo.setTitle(row.optString(1));
                forumInfo.setId(row.optString(2));
                forumInfo.setType(row.optInt(3));
                list.add(forumInfo);
            }
        }
        return code;
    }
}
