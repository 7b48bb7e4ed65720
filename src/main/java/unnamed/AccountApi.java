package unnamed;

import android.content.Context;

import com.priravan.ucenter.model.CPInfo;

/**
 * The account of the app's user: the user-centre session token, the server id, the device id,
 * renaming at the user centre, and refreshing the forum session.
 */
public class AccountApi {

    private static AccountApi instance;

    private AppPreferences preferences;

    // SYNC_SESSION request that refreshes the forum session
    private SyncSessionRequest syncRequest;

    private ErrorMessages errorMessages;

    private String serverId;

    private AccountApi(AppPreferences preferences, SyncSessionRequest syncRequest,
            ErrorMessages errorMessages) {
        this.preferences = preferences;
        this.syncRequest = syncRequest;
        this.errorMessages = errorMessages;
    }

    /**
     * Replaces any earlier instance; the login history is not kept.
     */
    public static synchronized void init(AppPreferences preferences, SyncSessionRequest syncRequest,
            LoginHistoryDao loginHistory, ErrorMessages errorMessages) {
        instance = new AccountApi(preferences, syncRequest, errorMessages);
    }

    /**
     * Null until init has run, and every method that uses the instance depends on this.
     */
    public static AccountApi getInstance() {
        return instance;
    }

    public String getSessionToken() {
        return preferences.getSid();
    }

    public String getDeviceId() {
        return preferences.getImei();
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Changes the user's login name at the user centre.
     *
     * @return [status code, server message]
     */
    public static String[] resetUserName(Context context, String newName) {
        // A new CPInfo carries this app's own credentials.
        ResetNameRequest request = new ResetNameRequest(context, new CPInfo(), newName);
        int code = request.execute();
        String message = request.getStatusText();
        // A failure without server text falls back to the local error message; a 200 keeps
        // whatever text the server sent.
        if (code != 200 && StringUtils.isEmpty(message)) {
            message = instance.errorMessages.getErrorMessage();
        }
        return new String[] { String.valueOf(code), message };
    }

    /**
     * Runs SYNC_SESSION for the current user, which gets the forum session and its key, unless a
     * sync that this call waited for has brought them: the request then goes out on that session.
     */
    public static synchronized void refreshAccount(Context context) {
        // Callers queue on the class lock, so once one sync has set the crypto state, later
        // callers return here without a request.
        if (SyncSessionRequest.getCryptoState() != null) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance(context);
        String account = prefs.getAccount();
        // If the account is empty, the value of getLand() is sent as the user instead.
        String user = StringUtils.isEmpty(account, true) ? prefs.getLand() : account;
        instance.syncRequest.setInput(user, prefs.getSid(), true).execute();
    }

}
