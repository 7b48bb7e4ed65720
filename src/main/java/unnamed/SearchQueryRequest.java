/*
 * Runs a fuzzy search, paging by start index and size with a query string and a FROM value. On a
 * 200 reply it refills the caller's CommonInfo list from the nested DATA object and records COUNT,
 * which getCount exposes afterwards. Results are never cached.
 */
package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchQueryRequest extends ApiRequest {
    /**
     * Count from the last 200 reply that had a DATA object; it is 0 until then and keeps its old
     * value when a reply lacks DATA.
     */
    private int count;
    public SearchQueryRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SEARCH_FUZZY_QUERY";
    }

    /**
     * Returning false means CompletionCallback never deletes the cache for this request, even on a
     * 204 reply.
     */
    @Override
    protected boolean usesCache() {
        return false;
    }

    /**
     * 填充Body数据
     * @param body 请求体数据
     * @param input 请求所需的参数
     * @return 填充的Body数据
     * @throws JSONException
     */
    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        body.put("LIST_INDEX_START",input[0]);
        body.put("LIST_INDEX_SIZE",input[1]);
        body.put("SEARCH_QUERY",input[2]);
        body.put("FROM",input[3]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {

        if (statusCode == HttpStatus.SC_OK){
            List<CommonInfo> commonInfoList = (List<CommonInfo>) output[0];
            // The list is cleared before parsing, so output[0] must be a non-null List; a 200
            // reply without DATA leaves it empty.
            commonInfoList.clear();
            JSONObject dataObject = result.optJSONObject("DATA");
            if (dataObject != null){
                // A missing COUNT sets count to 0.
                count = dataObject.optInt("COUNT");
                JSONArray contentArray = dataObject.optJSONArray("DATA");
                if (contentArray != null){
                    for (int i = 0; i < contentArray.length();i++){
                        JSONObject object = contentArray.optJSONObject(i);
                        commonInfoList.add(parseCommonInfo(object));
                    }
                }
            }
        }

        return statusCode;
    }

    private CommonInfo parseCommonInfo(JSONObject object) {
        // Fields come from string-numbered keys in a non-sequential order: 5 is the author and 3
        // the date; a missing 4 defaults the comment count to "0".
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setId(object.optLong("0"));
        commonInfo.setTitle(object.optString("1"));
        commonInfo.setContent(object.optString("2"));
        commonInfo.setAuthor(object.optString("5"));
        commonInfo.setDate(object.optString("3"));
        commonInfo.setCommentCount(object.optString("4","0"));
        commonInfo.setPostUrl(object.optString("6"));
        return commonInfo;
    }

    public int getCount() {
        return count;
    }


}
