package unnamed;

/**
 * The outcome of one {@link AdHttpClient} request, handed to its {@link AdHttpListener} on the
 * main thread.
 */
public class AdHttpMessage {

    /** The request code the caller passed. */
    public int what;

    /** What the response handler made of the response body. */
    public Object body;

    /** Set when the request failed. */
    public Failure error;

    /**
     * AdHttpClient calls both on the main thread, passing the AdHttpMessage typed as Object.
     */
    public interface AdHttpListener {

        void onAdResponse(Object message);

        void onAdError(Object message);
    }

    /**
     * statusCode is the HTTP status (400 or above), or -1 when no response was received.
     */
    public static class Failure {

        public final int statusCode;

        public final String message;

        public Failure(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }
    }
}
