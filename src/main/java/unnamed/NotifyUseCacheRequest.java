/*
 * Tells the server, under NOTIFY_USE_CACHE, that cached data was used, wrapping another request's
 * JSON body as REQUEST and returning only the status.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUseCacheRequest extends ApiRequest {


    public NotifyUseCacheRequest(Context context, String pushInfo) {
        super(context,pushInfo);
    }

    @Override
    public String getKey() {
        return "NOTIFY_USE_CACHE";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // input[0] must be a JSONObject; any other type fails this cast.
        body.put("REQUEST",(JSONObject) input[0]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) {
        return statusCode;
    }

}
