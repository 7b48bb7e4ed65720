package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The posts of one topic (theme). Input: start, size, theme id; output: the list the posts are
 * added to.
 */
public class ThemeListRequest extends CommonInfoListRequest {

    public ThemeListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "THEME_LIST";
    }

    public ThemeListRequest setParams(int start, int size, int themeId) {
        // fillBody reads the theme id from the third slot, so the order here must be kept.
        setInput(start, size, themeId);
        return this;
    }

    public ThemeListRequest setResultList(List result) {
        // Posts are added to the list the caller passes.
        setOutput(result);
        return this;
    }

    /**
     * Runs the request; returns its status code.
     */
    public int request() {
        return execute();
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // The theme id is put before the base class adds its own fields.
        json.put("THEME_ID", params[2]);
        return super.fillBody(json, params);
    }
}
