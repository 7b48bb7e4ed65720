package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;
import com.aldevio.model.ExperienceReportInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Experience reports of one user. Field after start and size: the user id. Rows as
 * CommonInfoListRequest reads them, plus the official reply last.
 */
public class MyReportRequest extends ExperienceListRequest {

    public MyReportRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MY_EXPERIENCE_REPORT_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // The user id is written before super adds the start and size fields.
        json.put("USER_ID", params[2]);
        return super.fillBody(json, params);
    }

    @Override
    protected CommonInfo parseCommonInfo(JSONArray row) {
        // Index 8 carries the official reply; indexes 0 to 7 follow the common row order.
        ExperienceReportInfo info = new ExperienceReportInfo();
        info.setId(row.optLong(0));
        info.setTitle(row.optString(1));
        info.setContent(row.optString(2));
        info.setDate(row.optString(3));
        info.setCommentCount(row.optString(4));
        info.setAuthor(row.optString(5));
        info.setPostUrl(row.optString(6));
        info.setImageUrl(row.optString(7));
        info.setReply(row.optString(8));
        return info;
    }
}
