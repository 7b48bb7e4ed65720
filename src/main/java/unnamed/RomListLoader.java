package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of a phone model's ROMs. Input: start, size, model id, the chosen filters (rows [key,
 * option id], or null); output: the list the ROM posts replace the contents of.
 */
public class RomListLoader extends CommonInfoListRequest {

    public RomListLoader(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "ROM_LIST";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // params[2] and params[3] follow start and size, in the order RomListAdapter passes them.
        json.put("MODEL_ID", params[2]);
        // put drops a key whose value is null.
        json.put("FILTERS", params[3]);
        return super.fillBody(json, params);
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // Cleared only on 200 or 204, so a failed load keeps the earlier rows, while a 204 leaves
        // the list empty.
        if (HttpStatus.SC_OK == code || HttpStatus.SC_NO_CONTENT == code) {
            ((List) output[0]).clear();
        }
        return super.handleResult(code, json, output);
    }
}
