/*
 * Sends a delete-favourite request whose IDS array is built from either a list of Long ids or a
 * single Long. Any other parameter type sends an empty array. The reply is not parsed.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFavProtocol extends ApiRequest {
    public DeleteFavProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "DEL_FAV";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        JSONArray idArray = new JSONArray();
        if (params[0] instanceof List) {
            // For example, a list [3, 5] is sent as IDS [3,5]. A list element that is not a Long
            // throws ClassCastException.
            for (Long longValue : (List<Long>) params[0]) {
                idArray.put(longValue);
            }
        } else if (params[0] instanceof Long) {
            idArray.put((Long) params[0]);
        }
        json.put("IDS", idArray);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        return code;
    }
}
