package unnamed;

import android.content.Context;

import com.aldevio.model.AdkdfInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app that the promotion asking for a login offers. No input; output: the AdkdfInfo to fill.
 */
public class AdkdfRequest extends ApiRequest {
    public AdkdfRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "ADKDF_INFO";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // Nothing to send, so the body stays as the base class built it.
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        // Only a 200 with a body fills output[0], which must be an AdkdfInfo. Other codes leave it
        // untouched and are returned as they are.
        if (200 == code && json != null) {
            AdkdfInfo info = (AdkdfInfo) output[0];
            // optString gives "" for an absent field.
            info.setName(json.optString("NAME"));
            info.setIconUrl(json.optString("ICON_URL"));
            info.setDownloadUrl(json.optString("DOWNLOAD_URL"));
            info.setCategory(json.optString("CATEGORY"));
            info.setSummary(json.optString("SUMMARY"));
        }
        return code;
    }
}
