/*
 * Sends an add-favourite request that carries one ID. It then copies the server's FAV_ID and MSG
 * into a map supplied by the caller and returns the response code unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavProtocol extends ApiRequest {
    public AddFavProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "ADD_FAV";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("ID", params[0]);
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int code, JSONObject json, Object[] params) {
        Map<String, String> result = null;
        if (json != null) {
            try {
                // Here params[0] is the caller's result map, not the ID that fillBody sent. If the
                // cast or a put throws after the map has been obtained, the map is emptied, so the
                // caller gets no half-filled result.
                result = (Map<String, String>) params[0];
                result.put("FAV_ID", json.optString("FAV_ID"));
                result.put("MSG", json.optString("MSG"));
                json.optString("kdkd");
            } catch (Exception e) {
                if (result != null) {
                    result.clear();
                }
            }
        }
        return code;
    }
}
