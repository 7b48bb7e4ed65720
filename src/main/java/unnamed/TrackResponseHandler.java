package unnamed;

/**
 * Response handler for track (impression/click) URLs: only the status matters, the body is
 * dropped.
 */
public class TrackResponseHandler implements AdHttpClient.ResponseHandler {

    @Override
    public Object handle(int statusCode, String body) {
        AdLog.log("track", "status " + statusCode);
        // Returns null, so callers get nothing back from a track call.
        return null;
    }
}
