package unnamed;

import android.content.Context;

import com.aldevio.model.CommonInfo;
import com.aldevio.model.ModelInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an image post by its thread id: the post's own fields (title, address, reply count,
 * favourite id, share texts...) come back whole as the result data, its pictures go into the
 * second output list and the recommended image posts into the third.
 */
public class PostLoader extends ApiRequest {
    /**
     * Empty until a response arrives, so readers of a failed load get no values rather than null.
     */
    private JSONObject postInfo = new JSONObject();

    public PostLoader(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "IMAGE_THREAD";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("TID", params[0]);
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        // The body is kept whatever the code, so getResultData shows the latest answer. A null
        // body leaves the previous one in place.
        if (json != null) {
            postInfo = json;
        }
        if (200 == code) {
            // The output lists are appended to, never cleared; the caller supplies them at indices
            // 1 and 2.
            List<ModelInfo> models = (List<ModelInfo>) output[1];
            // IMAGES must be present on a 200 answer: getJSONArray throws JSONException without
            // it, while RECOMMEND may be missing.
            JSONArray images = json.getJSONArray("IMAGES");
            for (int i = 0; i < images.length(); i++) {
                // Rows are [imageUrl, content]; a missing cell becomes "" through optString.
                JSONArray row = images.getJSONArray(i);
                ModelInfo model = new ModelInfo();
                model.setImageUrl(row.optString(0));
                model.setContent(row.optString(1));
                models.add(model);
            }
            // Rows as RECOMMEND_IMAGE sends them: picture, title, thread id, post address.
            List<CommonInfo> recommends = (List<CommonInfo>) output[2];
            JSONArray data = json.optJSONArray("RECOMMEND");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONArray row = data.getJSONArray(i);
                CommonInfo info = new CommonInfo();
                info.setImageUrl(row.optString(0));
                info.setTitle(row.optString(1));
                // optLong gives 0 when the id cell is missing or is not a number.
                info.setId(row.optLong(2));
                info.setPostUrl(row.optString(3));
                recommends.add(info);
            }
        }
        return code;
    }

    /**
     * The outputs of the last load; the first is the post's fields as the server sent them.
     */
    public Object[] getResultData() {
        // This wraps the stored object itself, not a copy.
        return new Object[]{postInfo};
    }
}
