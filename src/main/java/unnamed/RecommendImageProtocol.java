/*
 * Fetches the recommended image list with an empty version-1 body and replaces the caller's list
 * with one AdsInfo per row. Both cache flags reported to the base request are always true.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendImageProtocol extends ApiRequest {
    public RecommendImageProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "RECOMMEND_IMAGE";
    }

    @Override
    protected boolean usesCache() {
        return true;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected boolean shouldNotifyCache() {
        return true;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) {
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        if (200 == code) {
            List recommendList = (List) output[0];
            recommendList.clear();
            // DATA is required on code 200. A missing key or a non-array row throws JSONException
            // after the list has already been cleared.
            JSONArray dataArray = json.getJSONArray("DATA");
            for (int j = 0; j < dataArray.length(); j++) {
                JSONArray temp = dataArray.getJSONArray(j);
                AdsInfo imageInfo = new AdsInfo();
                imageInfo.setImageUrl(temp.optString(0));
                imageInfo.setPostTitle(temp.optString(1));
                // Row item 2 is read as a long id, or 0 when absent. Items 0, 1 and 3 are image
                // URL, title and post address.
                imageInfo.setId(temp.optLong(2));
                imageInfo.setPostAddress(temp.optString(3));
                recommendList.add(imageInfo);
            }
        }
        return code;
    }
}
