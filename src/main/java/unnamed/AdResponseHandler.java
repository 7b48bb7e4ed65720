package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's getAd answer (JSON) into an {@link AdResponse}.
 */
public class AdResponseHandler implements AdHttpClient.ResponseHandler {

    @Override
    public Object handle(int statusCode, String body) throws Exception {
        // A body that is not a JSON object throws, which AdHttpClient turns into a -1 failure.
        JSONObject object = new JSONObject(body);
        AdResponse response = new AdResponse();
        // Without its own statusCode field the HTTP status stands in, e.g. 200.
        response.statusCode = object.optInt("statusCode", statusCode);
        response.message = object.optString("message", "");
        response.html = object.optString("html", "");
        response.type = object.optInt("type");
        JSONArray tracks = object.optJSONArray("showTracks");
        if (tracks != null) {
            for (int i = 0; i < tracks.length(); i++) {
                // Entries keep the array's order.
                response.showTracks.add(tracks.getString(i));
            }
        }
        return response;
    }
}
