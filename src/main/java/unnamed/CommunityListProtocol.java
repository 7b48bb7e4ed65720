/*
 * Loads one page of community forums by start index and size. It replaces the caller's list
 * contents with one ForumInfo per returned row. usesCache decides caching from the start index
 * kept in inputParams.
 */
package unnamed;

import android.content.Context;

import com.aldevio.model.ForumInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListProtocol extends ApiRequest {
    public CommunityListProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "COMMUNITY_LIST";
    }

    // Only the first page is served from the cache
    @Override
    protected boolean usesCache() {
        try {
            // A start index that is not an Integer throws ClassCastException here, and the
            // parent's caching rule is used instead.
            return this.inputParams != null && ((Integer) this.inputParams[0]).intValue() == 0;
        } catch (Exception e) {
            Logger.error(e);
            return super.usesCache();
        }
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("LIST_INDEX_START", params[0]);
        json.put("LIST_INDEX_SIZE", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) throws JSONException {
        if (200 == code) {
            List list = (List) params[0];
            // The list is cleared before DATA is read. A response without DATA therefore throws
            // JSONException and leaves the list empty.
            list.clear();
            JSONArray dataArray = json.getJSONArray("DATA");
            for (int j = 0; j < dataArray.length(); j++) {
                ForumInfo forumInfo = parseForum(dataArray.optJSONArray(j));
                if (forumInfo != null) {
                    list.add(forumInfo);
                }
            }
        }
        return code;
    }

    private ForumInfo parseForum(JSONArray jsonArray) {
        ForumInfo forumInfo = new ForumInfo();
        // Row items 0 to 3 fill image URL, title, id and type. Absent items give empty strings or
        // 0.
        forumInfo.setImgUrl(jsonArray.optString(0));
        forumInfo.setTitle(jsonArray.optString(1));
        forumInfo.setId(jsonArray.optString(2));
        forumInfo.setType(jsonArray.optInt(3));
        return forumInfo;
    }
}
