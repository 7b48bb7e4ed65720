/*
 * Uploads an exception report as two strings, the exception text and the ROM version. Both must be
 * String or null, or the casts throw. The reply body is ignored and only the code is returned.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionUploadProtocol extends ApiRequest {
    public ExceptionUploadProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "EXECEPTION_UPLOAD";
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] params) throws JSONException {
        json.put("EXCEPTION", (String) params[0]);
        json.put("ROMVERSION", (String) params[1]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] params) {
        return code;
    }
}
