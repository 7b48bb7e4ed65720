package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a download report of the ad SDK screens.
 */
public class AdRequestParams {

    private String placementId;
    private String url;
    private String downloadUrl;
    private String appName;
    private String packageName;
    private String deviceInfo;
    private String clickTracks;
    private String installTracks;
    private String completeTracks;
    private String closeTracks;
    private String skipTracks;
    /**
     * 0 when never set; unlike the other fields it is always sent.
     */
    private int sourceType;
    private String adChannel;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setClickTracks(String clickTracks) {
        this.clickTracks = clickTracks;
    }

    public void setInstallTracks(String installTracks) {
        this.installTracks = installTracks;
    }

    public void setCompleteTracks(String completeTracks) {
        this.completeTracks = completeTracks;
    }

    public void setCloseTracks(String closeTracks) {
        this.closeTracks = closeTracks;
    }

    public void setSkipTracks(String skipTracks) {
        this.skipTracks = skipTracks;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    /**
     * @return the fields that are set, as JSON
     */
    JSONObject toJson() throws JSONException {
        // putOpt skips null values, so unset string fields are left out of the JSON.
        JSONObject object = new JSONObject();
        object.putOpt(AdKeys.KEY_PLACEMENT_ID, placementId);
        object.putOpt(AdKeys.KEY_URL, url);
        object.putOpt(AdKeys.DOWNLOAD_URL, downloadUrl);
        object.putOpt(AdKeys.APP_NAME, appName);
        object.putOpt("packageName", packageName);
        // deviceInfo is JSON text, such as AdDeviceInfo.getDeviceInfo returns, and goes in as a
        // nested object. Text that does not parse makes toJson throw.
        if (deviceInfo != null) {
            object.put("deviceInfo", new JSONObject(deviceInfo));
        }
        object.putOpt(AdKeys.CLICK_TRACKS, clickTracks);
        object.putOpt(AdKeys.INSTALL_TRACKS, installTracks);
        object.putOpt(AdKeys.COMPLETE_TRACKS, completeTracks);
        object.putOpt(AdKeys.CLOSE_TRACKS, closeTracks);
        object.putOpt(AdKeys.SKIP_TRACKS, skipTracks);
        // Always present, 0 when never set.
        object.put("sourceType", sourceType);
        object.putOpt(AdKeys.AD_CHANNEL, adChannel);
        return object;
    }
}
