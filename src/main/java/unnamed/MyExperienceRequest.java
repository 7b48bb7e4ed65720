package unnamed;

import android.content.Context;

import com.aldevio.model.MyExperienceProductInfo;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Experience products one user took part in. Field after start and size: the user id.
 * DATA rows [id, title, description, coverUrl, linkUrl, quantity, start time, end time (ms),
 * stage (1 applying, 2 testing, 3 reporting, 4 ended)].
 */
public class MyExperienceRequest extends ExperienceListRequest {

    public MyExperienceRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MY_EXPERIENCE_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // The user id goes in before super adds the start and size fields.
        json.put("USER_ID", params[2]);
        return super.fillBody(json, params);
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        List list = (List) output[0];
        // Both 200 and 204 wipe the old rows, so 204 leaves the list empty. Other codes keep what
        // was loaded before.
        if (HttpStatus.SC_OK == code || HttpStatus.SC_NO_CONTENT == code) {
            list.clear();
        }
        JSONArray data = json == null ? null : json.optJSONArray("DATA");
        // Rows are read only on 200; a null or missing DATA adds nothing.
        for (int i = 0; HttpStatus.SC_OK == code && data != null && i < data.length(); i++) {
            JSONArray row = data.optJSONArray(i);
            // A row that is not an array is skipped, not counted as an empty product.
            if (row == null) {
                continue;
            }
            MyExperienceProductInfo product = new MyExperienceProductInfo();
            // The view type tells ExperienceAdapter to use the layout for the user's own products.
            product.setViewType(ExperienceAdapter.TYPE_MY_PRODUCT);
            product.setId(row.optLong(0));
            product.setTitle2(row.optString(1));
            product.setDescription(row.optString(2));
            product.setCoverUrl(row.optString(3));
            product.setLinkUrl2(row.optString(4));
            product.setQuantity(row.optInt(5));
            product.setStartTime(row.optLong(6));
            product.setEndTime2(row.optLong(7));
            // A row without a stage counts as stage 1, applying.
            product.setCachedStage(row.optInt(8, 1));
            list.add(product);
        }
        return code;
    }
}
