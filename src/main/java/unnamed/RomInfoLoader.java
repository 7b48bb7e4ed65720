package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone model's ROM page. Input: model id; output: the RomInfo to fill. Answer: TITLE, FORUM
 * (action JSON), MENU rows [title, action JSON], FILTER objects {KEY, TITLE, OPTIONS rows [id,
 * name]}; a 300 answer's MSG becomes the page's offline text.
 */
public class RomInfoLoader extends ApiRequest {

    public RomInfoLoader(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "ROM_INFO";
    }

    /**
     * A 300 answer is read here instead of being shown as a toast.
     */
    @Override
    public boolean isValidCode(int code) {
        return code != HttpStatus.SC_MULTIPLE_CHOICES;
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // params[0] is the model id; put drops the key when it is null.
        json.put("MODEL_ID", params[0]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // output[0] must be a RomInfo; a null body leaves it untouched and just returns the code.
        RomInfo info = (RomInfo) output[0];
        if (json == null) {
            return code;
        }
        if (HttpStatus.SC_MULTIPLE_CHOICES == code) {
            // A missing MSG gives null, which keeps the default offline text.
            info.setOfflineText(json.optString("MSG", null));
            return code;
        }
        if (HttpStatus.SC_OK != code) {
            return code;
        }
        info.setTitle(json.optString("TITLE"));
        Object forum = json.opt("FORUM");
        // A missing or JSON null FORUM clears any earlier entry; any other value, object or
        // string, is kept as its text.
        info.setForumEntry(forum == null || JSONObject.NULL.equals(forum) ? null
                : new RomInfo.ForumEntry(forum.toString()));
        // Cleared first so a repeated load replaces the menu instead of appending to it.
        info.getMenuActions().clear();
        JSONArray menu = json.optJSONArray("MENU");
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONArray row = menu.optJSONArray(i);
            if (row != null) {
                // Rows that are not arrays are skipped; a row without an action gets the text
                // "null".
                info.getMenuActions().add(new RomInfo.MenuAction(row.optString(0), String.valueOf(row.opt(1))));
            }
        }
        info.getFilterGroups().clear();
        JSONArray filters = json.optJSONArray("FILTER");
        for (int i = 0; filters != null && i < filters.length(); i++) {
            JSONObject group = filters.optJSONObject(i);
            if (group == null) {
                continue;
            }
            RomInfo.FilterGroup filterGroup = new RomInfo.FilterGroup(group.optString("KEY"), group.optString("TITLE"));
            JSONArray options = group.optJSONArray("OPTIONS");
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONArray option = options.optJSONArray(j);
                if (option != null) {
                    // A missing or non-numeric id gives 0, the same id as the "nothing chosen"
                    // option.
                    filterGroup.getOptions().add(new RomInfo.FilterOption(option.optLong(0), option.optString(1)));
                }
            }
            // Added even when it has no options.
            info.getFilterGroups().add(filterGroup);
        }
        return code;
    }
}
