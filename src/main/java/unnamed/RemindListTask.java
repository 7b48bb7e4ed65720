package unnamed;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a page of the user's reminders of one type ("1" post replies, "2" comment replies, "3"
 * notices) and appends it to output[0]; code 300 instead puts the server message into
 * output[1][0] when the caller passed a holder.
 */
public class RemindListTask extends ApiRequest {

    public RemindListTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "REMIND_LIST";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    public boolean isValidCode(int code) {
        return code != HttpStatus.SC_MULTIPLE_CHOICES;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // Input order is start index, page size, user id, then reminder type.
        body.put("LIST_INDEX_START", input[0]);
        body.put("LIST_INDEX_SIZE", input[1]);
        body.put("USER_ID", input[2]);
        body.put("TYPE", input[3]);
        return body;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int statusCode, JSONObject result, Object[] output) throws JSONException {
        if (result == null) {
            return statusCode;
        }
        if (statusCode == HttpStatus.SC_MULTIPLE_CHOICES) {
            // The message goes into slot 0 of a String[] in output[1], which must hold at least
            // one slot.
            if (output.length > 1 && output[1] instanceof String[]) {
                ((String[]) output[1])[0] = result.optString("MSG");
            }
            return statusCode;
        }
        // output[0] must be a list or null. Rows are appended, so pages accumulate in the caller's
        // list.
        List<RemindInfo> reminds = (List<RemindInfo>) output[0];
        JSONArray data = result.optJSONArray("DATA");
        if (HttpStatus.SC_OK == statusCode && reminds != null && data != null) {
            for (int i = 0; i < data.length(); i++) {
                // Each row is a positional array: post id, type, read flag, user name, avatar URL,
                // title, content, date, post URL. Missing cells give 0 or an empty string.
                JSONArray row = data.getJSONArray(i);
                RemindInfo remind = new RemindInfo();
                remind.setPostId(row.optLong(0));
                remind.setType(row.optInt(1));
                remind.setRead(row.optInt(2));
                remind.setUserName(row.optString(3));
                remind.setUserIconUrl(row.optString(4));
                remind.setTitle(row.optString(5));
                remind.setContent(row.optString(6));
                remind.setDate(row.optString(7));
                remind.setPostUrl(row.optString(8));
                reminds.add(remind);
            }
        }
        return statusCode;
    }
}
