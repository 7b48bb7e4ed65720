package unnamed;

/**
 * Intent extra, bundle and request field names of the ad SDK screens.
 */
public class AdKeys {

    // request fields
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String SLOT_ID = "slotId";
    /**
     * An alias of KEY_DEVICE_ID; both name the "deviceId" field.
     */
    public static final String DEVICE_ID = KEY_DEVICE_ID;

    // ad page / download extras
    public static final String KEY_URL = "url";
    /**
     * These names are also the JSON field names AdRequestParams.toJson writes. Changing a value
     * changes the report the server receives.
     */
    public static final String KEY_PLACEMENT_ID = "placementId";
    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String APP_NAME = "appName";

    // video ad extras
    public static final String FILE_KEY = "fileKey";
    public static final String HTML_CONTENT = "htmlContent";
    public static final String TOUCH_ENABLED = "touchEnabled";
    public static final String AD_CHANNEL = "adChannel";
    public static final String OPEN_TRACKS = "openTracks";
    public static final String DOWNLOAD_TRACKS = "downloadTracks";
    public static final String START_TRACKS = "startTracks";
    /**
     * CLICK, INSTALL, COMPLETE, CLOSE and SKIP tracks, like AD_CHANNEL, double as report field
     * names in AdRequestParams.toJson.
     */
    public static final String CLICK_TRACKS = "clickTracks";
    public static final String INSTALL_TRACKS = "installTracks";
    public static final String COMPLETE_TRACKS = "completeTracks";
    public static final String SKIP_TRACKS = "skipTracks";
    public static final String CLOSE_TRACKS = "closeTracks";
    public static final String ERROR_TRACKS = "errorTracks";
    public static final String PAUSE_TRACKS = "pauseTracks";
    public static final String RESUME_TRACKS = "resumeTracks";
}
