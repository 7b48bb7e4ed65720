package unnamed;

import android.content.Context;

import com.aldevio.model.FeedbackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which of the user's feedback messages have been read: IDS holds the ids of the
 * read ones among the given messages. The answer's MESSAGES, all of the user's messages (message id
 * -> its TYPE and DATA rows, as FEEDBACK_DETAIL sends them), replace those of the FeedbackStore.
 */
public class FeedbackReadProtocol extends ApiRequest {
    /**
     * The Context goes to ApiRequest and is later used to reach the FeedbackStore.
     */
    public FeedbackReadProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "FEEDBACK_READ";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        // Only messages already marked read are listed. With none, IDS is still sent, as an empty
        // array.
        JSONArray ids = new JSONArray();
        for (FeedbackInfo info : (List<FeedbackInfo>) params[0]) {
            if (info.isRead()) {
                ids.put(info.getFeedbackId());
            }
        }
        json.put("IDS", ids);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        // Anything but a 200 answer carrying a MESSAGES object leaves the stored messages as they
        // were. The object is stored as text, and the store parses it again.
        if (200 == code && json != null && json.optJSONObject("MESSAGES") != null) {
            FeedbackStore.getInstance(context).setAllMessages(json.optJSONObject("MESSAGES").toString());
        }
        return code;
    }
}
