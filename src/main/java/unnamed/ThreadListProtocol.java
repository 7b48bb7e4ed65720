/*
 * Requests a thread list for a forum ID, category and order, and never uses the cache. It builds
 * on the body fields and reply handling of CommonInfoListRequest and also stores MAXCOUNT in a
 * slot supplied by the caller.
 */
package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListProtocol extends CommonInfoListRequest {
    public ThreadListProtocol(Context context) {
        super(context);
    }

    @Override
    protected boolean usesCache() {
        return false;
    }

    @Override
    public String getKey() {
        return "THREAD_LIST";
    }

    @Override
    protected String buildCacheKey(Object... params) {
        // The key is built from inputParams rather than the params argument, joining ID, category
        // and order. For example, ID 7, category 0 and order 2 give THREAD_LIST_v<version>_7_0_2.
        return getKey() + "_v" + getVersion() + "_" + this.inputParams[2] + "_" + this.inputParams[3] + "_" + this.inputParams[4];
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("ID", params[2]);
        json.put("CATEGORY_ID", params[3]);
        json.put("ORDER", params[4]);
        // The parent's fields are added after these three, reading the same params array.
        return super.fillBody(json, params);
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] input) {
        if (200 == code && json != null) {
            Object[] maxCount = (Object[]) input[1];
            // input[1] must be an Object array. MAXCOUNT is stored there as a string, empty when
            // absent, before the parent handles the rest.
            maxCount[0] = json.optString("MAXCOUNT");
        }

        return super.handleResult(code, json, input);
    }

    @Override
    protected CommonInfo parseCommonInfo(JSONArray jsonArray) {
        CommonInfo info = super.parseCommonInfo(jsonArray);
        // The last row item is the right-mark icon, for example item 5 of a six-item row. An empty
        // row reads index -1, which gives an empty string.
        info.setRightMarkIcon(jsonArray.optString(jsonArray.length() - 1));
        return info;
    }

}
