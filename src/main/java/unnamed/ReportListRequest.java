package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports on one experience product. Field after start and size: the product id. Output:
 * the list the reports are added to.
 */
public class ReportListRequest extends ExperienceListRequest {

    public ReportListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "EXPERIENCE_REPORT_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // PRODUCT_ID is put first, and the parent's fillBody then adds its own fields to the same
        // object.
        json.put("PRODUCT_ID", params[2]);
        return super.fillBody(json, params);
    }
}
