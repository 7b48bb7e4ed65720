/*
 * Requests one page of favourites and appends one FavoriteInfo per returned row to the caller's
 * list. Code 300 is reported invalid, and its message is written to params[1][0] instead.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavListProtocol extends ApiRequest {
    public FavListProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FAV_LIST";
    }

    @Override
    public boolean isValidCode(int code) {
        switch (code) {
            case 300:
                return false;
            default:
                return true;
        }
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("LIST_INDEX_START", params[0]);
        json.put("LIST_INDEX_SIZE", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // A null body returns the code without touching either output.
        if (json == null) {
            return code;
        }
        if (code == 300) {
            ((String[]) params[1])[0] = json.optString("MSG");
            return code;
        }
        // Rows are appended rather than replacing existing entries, so callers fetching several
        // pages collect them all in one list.
        List<FavoriteInfo> list = (List<FavoriteInfo>) params[0];
        JSONArray dataArray = json.optJSONArray("DATA");
        if (dataArray == null) {
            return code;
        }
        for (int j = 0; j < dataArray.length(); j++) {
            // Non-array rows are skipped. Array rows fill the favourite fields from items 0 to 9
            // in order.
            JSONArray itemArray = dataArray.optJSONArray(j);
            if (itemArray != null) {
                FavoriteInfo favoriteInfo = new FavoriteInfo();
                // Items 0 and 9 go through Long.parseLong. An absent or non-numeric value throws
                // NumberFormatException out of this method, and any earlier rows stay added.
                favoriteInfo.setFavoriteId(Long.parseLong(itemArray.optString(0)));
                favoriteInfo.setThreadId(itemArray.optString(1));
                favoriteInfo.setTitle(itemArray.optString(2));
                favoriteInfo.setAuthorName(itemArray.optString(3));
                favoriteInfo.setForumName(itemArray.optString(4));
                favoriteInfo.setDescription(itemArray.optString(5));
                favoriteInfo.setPostUrl(itemArray.optString(6));
                favoriteInfo.setReplyCount(itemArray.optString(7));
                favoriteInfo.setViewCount(itemArray.optString(8));
                favoriteInfo.setFavoriteTime(Long.parseLong(itemArray.optString(9)));
                list.add(favoriteInfo);
            }
        }
        return code;
    }


}
