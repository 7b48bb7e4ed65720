package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies for an experience product. Input: reason, telephone, QQ, name, product id, three links
 * to the user's earlier posts and the address. The server's MSG is kept for getMessage.
 */
public class ProductApplyRequest extends ApiRequest {
    private String message;

    public ProductApplyRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "EXPERIENCE_PRODUCT_APPLY";
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // The parameter order is fixed: reason, telephone, QQ, name and product id at 0 to 4, the
        // links at 5 to 7, the address at 8.
        json.put("REASON", params[0]);
        json.put("TELEPHONE", params[1]);
        json.put("QQ", params[2]);
        json.put("NAME", params[3]);
        json.put("PRODUCT_ID", params[4]);
        // The three links always go out as one three-slot array.
        JSONArray links = new JSONArray();
        links.put(params[5]);
        links.put(params[6]);
        links.put(params[7]);
        json.put("LINKS", links);
        json.put("ADDRESS", params[8]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // Without a body the message from an earlier call stays; optString gives "" when MSG is
        // absent.
        if (json != null) {
            message = json.optString("MSG");
        }
        return code;
    }
}
