package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the hot search keywords. The response is cached under "SEARCH_HOT_KEYWORDS", where
 * CacheManager reads it at start, and the keywords are handed to CacheManager.
 */
public class SearchHotKeywordsRequest extends ApiRequest {

    public SearchHotKeywordsRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SEARCH_HOT_KEYWORDS";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        return body;
    }

    @Override
    protected boolean usesCache() {
        return true;
    }

    @Override
    protected String buildCacheKey(Object... input) {
        // One fixed key, so every call shares the single cached answer.
        return getKey();
    }

    /**
     * DATA holds the text of a JSON array of keywords.
     */
    @Override
    protected int handleResult(int result, JSONObject response, Object[] output) throws JSONException {
        // Only a 200 with a body is read; other answers leave the keywords as they were.
        if (200 != result || response == null) {
            return result;
        }
        List keywords = new ArrayList();
        // A missing DATA gives an empty list, which is still handed over; text that is not a JSON
        // array throws JSONException.
        JSONArray data = new JSONArray(response.optString("DATA", "[]"));
        for (int i = 0; i < data.length(); i++) {
            FolderItem keyword = new FolderItem();
            // Each keyword becomes a FolderItem with only its name set; non-string elements are
            // kept as their text.
            keyword.setName(data.optString(i));
            keywords.add(keyword);
        }
        CacheManager.getInstance(context).updateKeywords(getKey(), keywords);
        return result;
    }
}
