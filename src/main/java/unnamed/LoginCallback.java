package unnamed;

import org.json.JSONObject;

/**
 * Answer of LoginManager.login: the logged-in account with the item it was asked for, or why
 * there is none.
 */
public interface LoginCallback {
    void onSuccess(JSONObject result);

    /**
     * msg is the reason no account came back.
     */
    void onFailure(String msg);
}
