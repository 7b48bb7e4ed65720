package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of threads (input: start index, count) read into the caller's list as CommonInfo rows
 * [id, title, summary, date, replies, author, post url, image url]. The first page is served from
 * the cache unless the request is a pull refresh.
 */
public abstract class ContentRequest extends ApiRequest {
    /**
     * Set before the request runs so that a pull refresh skips the cache for the first page.
     */
    private boolean refresh;

    public ContentRequest(Context context) {
        super(context);
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    protected boolean usesCache() {
        try {
            // Only the first page (start index 0) is cached. A start that is not an Integer, or an
            // empty params array, is logged and the base class decides.
            return !refresh && this.inputParams != null && ((Integer) this.inputParams[0]).intValue() == 0;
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
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        // The list is cleared first; if parsing then throws, it holds only the rows read so far.
        if (200 == code) {
            List list = (List) output[0];
            list.clear();
            // A missing DATA, or any row that is not an array, throws JSONException instead of
            // skipping the row.
            JSONArray dataArray = json.getJSONArray("DATA");
            for (int j = 0; j < dataArray.length(); j++) {
                JSONArray row = dataArray.getJSONArray(j);
                CommonInfo info = new CommonInfo();
                // Missing fields read as 0 or an empty string.
                info.setId(row.optLong(0));
                info.setTitle(row.optString(1));
                info.setContent(row.optString(2));
                info.setDate(row.optString(3));
                info.setCommentCount(row.optString(4));
                info.setAuthor(row.optString(5));
                info.setPostUrl(row.optString(6));
                info.setImageUrl(row.optString(7));
                list.add(info);
            }
        }
        return code;
    }
}
