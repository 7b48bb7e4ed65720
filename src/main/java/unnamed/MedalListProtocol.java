package unnamed;

import android.content.Context;

import com.aldevio.model.MedalInfo;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a user's medals: input is [type, user id], type 0 the medals the user holds and 1 those
 * still to be applied for (user id 0: the logged-in user). The answer holds its rows under the list
 * name given to the constructor; they are appended to output[0]. Code 300 is not toasted: its MSG
 * goes into output[1][0].
 */
public class MedalListProtocol extends ApiRequest {
    private final String listName;

    public MedalListProtocol(Context context, String listName) {
        super(context);
        // The key under which the answer holds its rows.
        this.listName = listName;
    }

    /**
     * The listener hears of a server load this request runs after it has answered: onFirstLoad
     * when it starts, onEvent with the status code and the outputs when it has ended.
     */
    public void setListener(final LoadResultChecker.OnLoadListener listener) {
        // The caller's listener is adapted: onStart calls onFirstLoad, onResult calls onEvent with
        // the same code and outputs.
        setListener(new RequestListener() {
            @Override
            public void onStart() {
                listener.onFirstLoad();
            }

            @Override
            public void onResult(int statusCode, Object... output) {
                listener.onEvent(statusCode, output);
            }
        });
    }

    @Override
    public String getKey() {
        return "MEDAL_LIST";
    }

    @Override
    public boolean isValidCode(int code) {
        // Every code except 300 counts as valid.
        return code != HttpStatus.SC_MULTIPLE_CHOICES;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        body.put("TYPE", input[0]);
        body.put("USER_ID", input[1]);
        return body;
    }

    /**
     * Rows are [id, iconUrl, name, detail, clickType, type, forumId, extraText, hint].
     */
    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int statusCode, JSONObject result, Object[] output) throws JSONException {
        // A null answer leaves the outputs unchanged.
        if (result == null) {
            return statusCode;
        }
        if (statusCode == HttpStatus.SC_MULTIPLE_CHOICES) {
            // The guard lets callers pass only the list without failing here.
            if (output.length > 1 && output[1] instanceof String[]) {
                ((String[]) output[1])[0] = result.optString("MSG");
            }
            return statusCode;
        }
        List<MedalInfo> medals = (List<MedalInfo>) output[0];
        JSONArray data = result.optJSONArray(listName);
        // Rows are read only on 200 with both a list and an array; otherwise output[0] is
        // untouched.
        if (HttpStatus.SC_OK == statusCode && medals != null && data != null) {
            for (int i = 0; i < data.length(); i++) {
                // Each row must be a JSON array; otherwise getJSONArray throws a JSONException out
                // of this method.
                JSONArray row = data.getJSONArray(i);
                MedalInfo medal = new MedalInfo();
                // The opt getters give 0 or "" for missing entries, so short rows still become
                // medals. E.g. [5,"i","Gold"] gives id 5, name Gold, type 0.
                medal.setId(row.optLong(0));
                medal.setIconUrl(row.optString(1));
                medal.setName(row.optString(2));
                medal.setDetail(row.optString(3));
                medal.setClickType(row.optInt(4));
                medal.setType(row.optInt(5));
                medal.setForumId(row.optLong(6));
                medal.setExtraText(row.optString(7));
                medal.setHint(row.optString(8));
                medals.add(medal);
            }
        }
        return statusCode;
    }
}
