package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of list entries. Input: start index and page size first (a subclass puts its own fields
 * after them). Output: the list the DATA rows are added to as CommonInfo, each row read by
 * parseCommonInfo.
 */
public abstract class CommonInfoListRequest extends ApiRequest {
    public CommonInfoListRequest(Context context) {
        super(context);
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // Both params are required; a shorter array throws ArrayIndexOutOfBoundsException.
        json.put("LIST_INDEX_START", params[0]);
        json.put("LIST_INDEX_SIZE", params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // Any other code, or a missing body, leaves the output untouched and is returned as is.
        if (200 == code && json != null) {
            // Rows are appended; the list is not cleared, so successive pages accumulate.
            List result = (List) output[0];
            JSONArray data = json.optJSONArray("DATA");
            // A missing DATA array adds nothing and is not an error.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONArray row = data.optJSONArray(i);
                // A row that is not an array is skipped rather than failing the whole page.
                if (row != null) {
                    result.add(parseCommonInfo(row));
                }
            }
        }
        return code;
    }

    /**
     * Reads a row [id, title, summary, date, replies, author, postUrl, imageUrl].
     */
    protected CommonInfo parseCommonInfo(JSONArray row) {
        CommonInfo info = new CommonInfo();
        // Absent or non-numeric fields become 0 or an empty string instead of failing the row.
        info.setId(row.optLong(0));
        info.setTitle(row.optString(1));
        info.setContent(row.optString(2));
        info.setDate(row.optString(3));
        info.setCommentCount(row.optString(4));
        info.setAuthor(row.optString(5));
        info.setPostUrl(row.optString(6));
        info.setImageUrl(row.optString(7));
        return info;
    }
}
