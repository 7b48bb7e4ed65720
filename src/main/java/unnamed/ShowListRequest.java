package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Experience shows. Fields after start and size: sort type (1 all shows, 2 users' shows),
 * keyword (null for none). Output: the list the shows are added to.
 */
public class ShowListRequest extends ExperienceListRequest {

    public ShowListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "EXPERIENCE_SHOW_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // Indexes 2 and 3 follow start and size.
        json.put("SORT_TYPE", params[2]);
        // put drops a key whose value is null.
        json.put("SEARCH_QUERY", params[3]);
        // Sort and keyword are put before the superclass fills its fields.
        return super.fillBody(json, params);
    }
}
