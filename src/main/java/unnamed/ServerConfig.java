package unnamed;

import android.content.Context;

import com.aldevio.R;

/**
 * Addresses of the forum server's web pages. Each can be set as a server setting of its own name
 * (as ForumHttpClient reads settings); the default is a path under the forum server's base URL.
 */
public class ServerConfig {
    private static ServerConfig instance;

    private ServerConfig() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized ServerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    /**
     * Page listing the user's feedback and comment messages.
     */
    public String getFeedbackListUrl() {
        return getPageUrl("feedback_list_url", R.string.feedback_list_path);
    }

    /**
     * Page with the form for sending feedback.
     */
    public String getFeedbackCommitUrl() {
        return getPageUrl("feedback_commit_url", R.string.feedback_commit_path);
    }

    /**
     * Page showing one feedback or comment thread.
     */
    public String getFeedbackDetailUrl() {
        return getPageUrl("feedback_detail_url", R.string.feedback_detail_path);
    }

    /**
     * Help page of the feedback screens.
     */
    public String getFeedbackHelpUrl() {
        return getPageUrl("feedback_help_url", R.string.feedback_help_path);
    }

    /**
     * The setting's value when it is a full URL, or else the path joined to the server's base URL.
     */
    private String getPageUrl(String name, int pathResId) {
        String url = ForumHttpClient.getServerSetting(name, pathResId);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String base = ForumHttpClient.getServerSetting("server_base_url", R.string.server_base_url);
        if (StringUtils.isEmpty(base)) {
            base = "http://gateway.example";
        }
        // One trailing slash is dropped so a plain path joins with a single slash; a path with its
        // own leading slash still gives two.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // A null path gives the base followed by a lone slash.
        return base + "/" + (url == null ? "" : url);
    }
}
