/*
 * Requests one page of chat messages with protocol version 1, sending start index, page size, user
 * name, user ID, session ID and data ID. Each returned row becomes a MessageInfo. The parsed rows
 * are inserted at the front of the caller's list, so each later batch lands ahead of earlier ones.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListProtocol extends ApiRequest {
    public ChatListProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "CHAT_LIST";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] input) throws JSONException {
        json.put("LIST_INDEX_START", input[0]);
        json.put("LIST_INDEX_SIZE", input[1]);
        json.put("USERNAME", input[2]);
        json.put("USERID", input[3]);
        json.put("SESSIONID", input[4]);
        json.put("DATAID", input[5]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] input) throws JSONException {
        List chatList = (List) input[0];
        if (200 == code && chatList != null) {
            JSONArray dataArray;
            List messageList = new ArrayList();
            // DATA arrives as a string holding JSON array text, so it is parsed separately. An
            // empty or missing value leaves the list untouched, while malformed text throws
            // JSONException.
            String dataJson = json.optString("DATA");
            if (!StringUtils.isEmpty(dataJson)) {
                dataArray = new JSONArray(dataJson);
                for (int j = 0; j < dataArray.length(); j++) {
                    JSONArray temp = dataArray.getJSONArray(j);
                    MessageInfo info = new MessageInfo();
                    info.setContactTag(temp.optString(0));
                    info.setUserName(temp.optString(1));
                    info.setUserId(temp.optString(2));
                    info.setContactSummary(temp.optString(3));
                    info.setUserIconUrl(temp.optString(4));
                    info.setContactDate(temp.optString(5));
                    info.setContactContent(temp.optString(6));
                    info.setContactType(temp.optInt(7));
                    messageList.add(info);
                }
                // Rows are collected first and then added at index 0 in one call. This keeps their
                // server order while placing them before existing entries; for example, list [x]
                // plus rows [a,b] gives [a,b,x].
                chatList.addAll(0, messageList);
            }
        }
        return code;
    }
}
