package unnamed;

import android.content.Context;

import com.aldevio.model.ForumGroupInfo;
import com.aldevio.model.ForumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the forum groups of one zone (ID). Each DATA row is [group id, group name, icon url,
 * hidden (1 or 0), forum rows], a forum row being [icon url, name, id, thread count, post count].
 * The answer is cached: a cached answer is returned at once and the fresh one, loaded behind it,
 * goes to the OnResultListener.
 */
public class ForumGroupLoader extends ApiRequest {
    public ForumGroupLoader(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FORUM_GROUP_LIST";
    }

    @Override
    protected boolean usesCache() {
        return true;
    }

    @Override
    protected String buildCacheKey(Object... input) {
        // The zone id makes each zone's cached answer separate; zone 12, for example, adds "_12".
        return super.buildCacheKey(input) + "_" + input[0];
    }

    /**
     * The listener hears the result of the load that runs behind a cached answer.
     */
    public void setOnResultListener(final LoadResultChecker.OnResultListener listener) {
        // This replaces any listener set before, and onStart is ignored.
        setListener(new RequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, Object... output) {
                listener.onResult(statusCode, output);
            }
        });
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("ID", params[0]);
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int code, JSONObject json, Object[] params) throws JSONException {
        if (200 == code) {
            // params[0] is the caller's list, filled in place.
            List<ForumGroupInfo> groups = (List<ForumGroupInfo>) params[0];
            // Rows are parsed into a separate list, so a malformed row throws before the caller's
            // list is touched.
            List<ForumGroupInfo> loaded = new ArrayList<ForumGroupInfo>();
            // A missing DATA throws a JSONException out of this method.
            JSONArray data = json.getJSONArray("DATA");
            for (int i = 0; i < data.length(); i++) {
                JSONArray row = data.getJSONArray(i);
                ForumGroupInfo group = new ForumGroupInfo();
                group.setGroupId(row.optString(0));
                group.setGroupName(row.optString(1));
                group.setIconUrl(row.optString(2));
                // Any value but 1, a missing one included, counts as shown.
                group.setHidden(row.optInt(3) == 1);
                List<ForumInfo> forums = new ArrayList<ForumInfo>();
                // A group without a forum array gets an empty list.
                JSONArray forumRows = row.optJSONArray(4);
                for (int j = 0; forumRows != null && j < forumRows.length(); j++) {
                    JSONArray forumRow = forumRows.getJSONArray(j);
                    ForumInfo forum = new ForumInfo();
                    forum.setImgUrl(forumRow.optString(0));
                    forum.setTitle(forumRow.optString(1));
                    // Ids and counts are read as strings, whatever their JSON type.
                    forum.setId(forumRow.optString(2));
                    forum.setSubNum(forumRow.optString(3));
                    forum.setPostNum(forumRow.optString(4));
                    forums.add(forum);
                }
                group.setItems(forums);
                loaded.add(group);
            }
            // Cleared only on success, so other codes leave the caller's groups as they were.
            groups.clear();
            groups.addAll(loaded);
        }
        return code;
    }
}
