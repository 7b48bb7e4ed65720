package unnamed;

import java.util.ArrayList;

/**
 * An ad as the ad server's getAd answer describes it.
 */
public class AdResponse {

    /** 200 when the server has an ad. */
    public int statusCode;

    /** The server's reason when it has none. */
    public String message;

    /** The ad page, or (type 12) the body of one. */
    public String html;

    /**
     * 0 when the answer has no type field.
     */
    public int type;

    /** URLs to call once the ad has been shown. */
    public ArrayList<String> showTracks = new ArrayList<String>();
}
