package unnamed;

import android.content.Context;

import com.aldevio.model.FeedbackInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the feedback form of the feedback page: every field the page put in its JSON object goes
 * into the request under the same name. The feedback sent joins the FeedbackStore's messages under
 * the ID the server answers.
 */
public class FeedbackCommitProtocol extends ApiRequest {
    public FeedbackCommitProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FEEDBACK_COMMIT";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // params[0] must be the form's JSONObject. Its fields replace any field of the same name
        // already in json.
        JSONObject form = (JSONObject) params[0];
        Iterator<String> keys = form.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            json.put(key, form.get(key));
        }
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        if (200 == code && json != null) {
            FeedbackInfo info = new FeedbackInfo();
            info.setFeedbackId(json.optString("ID"));
            // The content is taken from the form that was sent, and only the ID comes from the
            // answer. A missing ID gives an empty string.
            info.setContent(((JSONObject) inputParams[0]).optString("CONTENT"));
            FeedbackStore.getInstance(context).updateMessage(info);
        }
        return code;
    }
}
