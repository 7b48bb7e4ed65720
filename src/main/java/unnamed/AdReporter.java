package unnamed;

import android.content.Context;

import org.apache.http.entity.StringEntity;

/**
 * Sends the ad SDK's download reports to the ad server.
 */
public class AdReporter {

    /** The ad server's report address (same host as its getAd request). */
    private static final String REPORT_URL = "http://ads.example/api/report";

    public static void report(Context context, AdRequestParams params) {
        report(context, params, null);
    }

    /**
     * Posts the report as JSON; the placement, when given, is added to it.
     */
    public static void report(Context context, AdRequestParams params, String placementId) {
        // Every failure is logged and the report dropped, including deviceInfo text that is not
        // JSON.
        try {
            if (placementId != null && placementId.length() > 0) {
                // This changes the caller's params object, so the placement stays set on it
                // afterwards.
                params.setPlacementId(placementId);
            }
            StringEntity entity = new StringEntity(params.toJson().toString(), "utf-8");
            entity.setContentType("application/json");
            // Request code 0 and no listener, so the caller never sees the outcome of the report.
            AdHttpClient.request(REPORT_URL, entity, 0, new TrackResponseHandler(), null);
        } catch (Exception e) {
            AdLog.logWarn("AdReporter", String.valueOf(e));
        }
    }
}
