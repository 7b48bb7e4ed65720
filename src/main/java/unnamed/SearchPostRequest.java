package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the posts of one forum by keyword. Input: start, count, keyword, source, mode, forum
 * id, time filter (0 all, 1 a day, 2 a week, 3 a month, 4 a year); output: a SearchResult that
 * receives the posts.
 */
public class SearchPostRequest extends ApiRequest {

    public SearchPostRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SEARCH_POST_QUERY";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // Indexes follow the order SearchPostAdapter passes: start, size, keyword, source, mode,
        // forum id, time filter.
        body.put("LIST_INDEX_START", input[0]);
        body.put("LIST_INDEX_SIZE", input[1]);
        body.put("SEARCH_QUERY", input[2]);
        body.put("FROM", input[3]);
        body.put("TYPE", input[4]);
        body.put("FID", input[5]);
        body.put("TIME", input[6]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        SearchResult searchResult = (SearchResult) output[0];
        // With no SearchResult the answer is not read and only the code is returned.
        if (statusCode == HttpStatus.SC_OK && searchResult != null) {
            JSONObject data = result.optJSONObject("DATA");
            // Posts sit in DATA.DATA; either level missing leaves the result empty.
            JSONArray rows = data == null ? null : data.optJSONArray("DATA");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    if (row == null) {
                        continue;
                    }
                    CommonInfo info = new CommonInfo();
                    // Fields are keyed "0" to "6"; a missing id gives 0, a missing count "0",
                    // other missing fields empty text.
                    info.setId(row.optLong("0"));
                    info.setTitle(row.optString("1"));
                    info.setContent(row.optString("2"));
                    info.setDate(row.optString("3"));
                    info.setCommentCount(row.optString("4", "0"));
                    info.setAuthor(row.optString("5"));
                    info.setPostUrl(row.optString("6"));
                    // Appended in the server's order to whatever the SearchResult already holds.
                    searchResult.getItems().add(info);
                }
            }
        }
        return statusCode;
    }
}
