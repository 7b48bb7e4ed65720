package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Replies written by a user, a page at a time. Input: start index, page size, the user id (null =
 * the logged-in user) and the id of the last reply already shown (null on the first page).
 * Output: the list the replies are added to, an unused slot, and an int[1] that receives the
 * number of replies in the page.
 */
public class UserThreadReplyListRequest extends ApiRequest {
    public UserThreadReplyListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "USER_REPLY_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // params needs four slots even when the last two are null. Fewer throws
        // ArrayIndexOutOfBoundsException.
        json.put("LIST_INDEX_START", params[0]);
        json.put("LIST_INDEX_SIZE", params[1]);
        if (params[2] != null) {
            json.put("USER_ID", params[2]);
        }
        if (params[3] != null) {
            json.put("LAST_ID", params[3]);
        }
        return json;
    }

    /**
     * DATA rows are [replyId, threadId, threadTitle, reply, date, postUrl].
     */
    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        if (200 == code && json != null) {
            List result = (List) output[0];
            JSONArray data = json.optJSONArray("DATA");
            // This counts the rows of this page, not the list's total. With no DATA it is 0.
            int count = data == null ? 0 : data.length();
            for (int i = 0; i < count; i++) {
                // A row that is not an array throws JSONException and stops the loop.
                JSONArray row = data.getJSONArray(i);
                CommonInfo info = new CommonInfo();
                info.setCommentId(row.optLong(0));
                info.setId(row.optLong(1));
                info.setTitle(row.optString(2));
                info.setComment(row.optString(3));
                info.setDate(row.optString(4));
                info.setPostUrl(row.optString(5));
                result.add(info);
            }
            ((int[]) output[2])[0] = count;
        }
        return code;
    }
}
