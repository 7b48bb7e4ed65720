/*
 * Loads one page of forums under an ID, optionally limited by FORUM_IDS, and replaces the caller's
 * list with one ForumInfo per row. The cache key depends on the localOnly switch. Caching is
 * decided from the start index kept in inputParams.
 */
package unnamed;

import android.content.Context;

import com.aldevio.model.ForumInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListProtocol extends ApiRequest {
    /**
     * When set, all requests share one cache key whatever ID they carry.
     */
    private boolean localOnly = false;

    public ForumListProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FORUM_LIST";
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    @Override
    protected String buildCacheKey(Object... params) {
        // With localOnly the key is FORUM_LIST_local_v plus the version. Otherwise the ID in
        // params[2] is included; for example, ID 12 at version 1 gives FORUM_LIST_12_v1.
        return this.localOnly ? getKey() + "_local_v" + getVersion() : getKey() + "_" + params[2] + "_v" + getVersion();
    }

    // Only the first page is served from the cache
    @Override
    protected boolean usesCache() {
        try {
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
        json.put("ID", params[2]);
        // FORUM_IDS is sent only when supplied; a null leaves the key out of the body.
        if (params[3] != null) {
            json.put("FORUM_IDS", params[3]);
        }
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] input) throws JSONException {
        if (code == 200) {
            List forumList = (List) input[0];
            forumList.clear();
            // getJSONArray throws when DATA is missing, after the list has already been cleared.
            JSONArray dataArray = json.getJSONArray("DATA");
            if (dataArray != null) {
                for (int j = 0; j < dataArray.length(); j++) {
                    forumList.add(this.parseForum(dataArray.optJSONArray(j)));
                }
            }
        }
        return code;
    }

    private ForumInfo parseForum(JSONArray jsonArray) {
        ForumInfo forumInfo = new ForumInfo();
        // Row items 0 to 4 fill image URL, title, id, then the setSubNum and setPostNum values,
        // all as strings.
        forumInfo.setImgUrl(jsonArray.optString(0));
        forumInfo.setTitle(jsonArray.optString(1));
        forumInfo.setId(jsonArray.optString(2));
        forumInfo.setSubNum(jsonArray.optString(3));
        forumInfo.setPostNum(jsonArray.optString(4));
        return forumInfo;
    }
}
