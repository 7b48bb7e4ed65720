/*
 * Fetches a page of the user's messages through version 1 of the MY_MSG_LIST call. The caller
 * passes a start index and page size, plus an output array whose first slot is a List that parsed
 * MessageInfo entries are appended to. Its second slot is a String array that receives the server
 * message on a 300 status.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListRequest extends ApiRequest {

    public MessageListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MY_MSG_LIST";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        body.put("LIST_INDEX_START",input[0]);
        body.put("LIST_INDEX_SIZE",input[1]);
        return body;
    }

    @SuppressWarnings("SimplifiableIfStatement")
        @Override
    public boolean isValidCode(int code) {
        // Every status counts as valid except 300, which handleResult treats separately by reading
        // the server message instead of the list.
        switch (code) {
            case HttpStatus.SC_MULTIPLE_CHOICES:
                return false;
            default:
                return true;
        }
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) throws JSONException {
        @SuppressWarnings("unchecked")
        List<MessageInfo> messages = (List<MessageInfo>) output[0];
        // Entries are appended without clearing the list first, so repeated calls on the same list
        // accumulate; a null list skips parsing entirely.
        if (HttpStatus.SC_OK == statusCode) {
            if (null != messages) {
                String data = result.optString("DATA");
                // DATA holds the text of an array of arrays; a missing or empty value adds nothing
                // to the list.
                if (!StringUtils.isEmpty(data)) {
                    JSONArray dataList = new JSONArray(data);
                    for (int i = 0; i < dataList.length(); i++) {
                        // Each row is positional: 0 contact id, 1 user name, 2 user id, 3 summary,
                        // 4 icon URL, 5 date, 6 content, 7 type, 8 read flag; missing slots give
                        // empty strings or 0 through the opt getters.
                        JSONArray item = dataList.getJSONArray(i);
                        MessageInfo msg = new MessageInfo();
                        msg.setContactId(item.optString(0));
                        msg.setUserName(item.optString(1));
                        msg.setUserId(item.optString(2));
                        msg.setContactSummary(item.optString(3));
                        msg.setUserIconUrl(item.optString(4));
                        msg.setContactDate(item.optString(5));
                        msg.setContactContent(item.optString(6));
                        msg.setContactType(item.optInt(7));
                        msg.setMessageRead(item.optInt(8));
                        messages.add(msg);
                    }
                }
            }
        }else if(statusCode == HttpStatus.SC_MULTIPLE_CHOICES){
            // output[1] must be a String array with at least one slot; a missing MSG yields an
            // empty string.
            String[] message = (String[]) output[1];
            message[0] = result.optString("MSG");
        }
        return statusCode;
    }

}
