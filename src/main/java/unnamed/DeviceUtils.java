package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.ucenter.model.CPInfo;

/**
 * The device's account at the user centre: startup status check, login, registration and logout.
 * The static calls block on the network and answer [status code, message] (registration adds a
 * third element, "1" when the account was made but no session could be opened).
 */
public class DeviceUtils {

	private static DeviceUtils instance;

	/**
	 * Verification code and its id that the next login sends; null while none is needed.
	 */
	private String[] validCode;

	/**
	 * Set by the last login answer: the account was made by the user centre (type 1), so its login
	 * name may be changed once.
	 */
	private boolean specialAccount;

	/**
	 * Created on first call. Synchronized so two threads cannot each make their own instance.
	 */
	public static synchronized DeviceUtils getInstance() {
		if (instance == null) {
			instance = new DeviceUtils();
		}
		return instance;
	}

	public boolean isValidCodeRequired() {
		return validCode != null;
	}

	public String[] getValidCode() {
		return validCode;
	}

	public void setSpecialAccount(boolean special) {
		this.specialAccount = special;
	}

	public static String getDeviceId() {
		return AccountApi.getInstance().getDeviceId();
	}

	/**
	 * Gets a server id from the user centre and, for a logged-in user, checks that the user's
	 * session is still valid; an expired session logs the user out on this device.
	 *
	 * @return 200 when the user centre answered
	 */
	public static int checkStatus(Context context) {
		// A server id is needed first. The session check runs only when that succeeded and this
		// device's login state is 1.
		int status = new GetServerIdProtocol(context, new CPInfo()).execute();
		if (status == 200 && AppPreferences.getInstance(context).getLoginState() == 1) {
			int online = new CheckUserOnlineProtocol(context, new CPInfo()).execute();
			// 401 means the session has ended. The login is cleared here and passed on with
			// dispatchBackground(true), and the server id's 200 is kept as the result.
			if (online == 401) {
				clearLogin(context);
				LoginManager.getInstance().dispatchBackground(true);
			} else {
				// Any other answer, 200 included, becomes the result, so the caller sees the
				// session check's code.
				status = online;
			}
		}
		return status;
	}

	/**
	 * Logs in with a login name (or phone number) and password.
	 */
	public static String[] login(Context context, String loginName, String password) {
		GetServerIdProtocol serverId = new GetServerIdProtocol(context, new CPInfo());
		// The login request carries this server id, so it must be fetched before logging in.
		int status = serverId.execute();
		if (status != 200) {
			return new String[] { String.valueOf(status), ErrorMessages.getInstance(context).getErrorMessage() };
		}
		ValidateLoginRequest request = new ValidateLoginRequest(context, new CPInfo(), loginName, password,
				serverId.getServerId());
		status = request.execute();
		if (status != 200) {
			return new String[] { String.valueOf(status), request.getStatusText() };
		}
		AccountInfo user = (AccountInfo) request.getResult();
		// The rename flag comes from the shared instance, which the last login answer sets.
		status = openSession(context, user, getInstance().specialAccount);
		return new String[] { String.valueOf(status), status == 200 ? "" : ErrorMessages.getInstance(context).getErrorMessage() };
	}

	/**
	 * Registers by login name and password.
	 */
	public static String[] registerWithPhone(Context context, String loginName, String password, String telphone) {
		return register(context, new RegisterRequest(context, new CPInfo(), password, "0", loginName,
				telphone, null, null), false);
	}

	/**
	 * Registers by phone number, with the verification code sent to it; the phone number is the
	 * login name.
	 */
	public static String[] registerWithCode(Context context, String telphone, String codeKey, String validCode,
			String password, String loginName) {
		// An empty login name falls back to the phone number.
		return register(context, new RegisterRequest(context, new CPInfo(), password, "1",
				TextUtils.isEmpty(loginName) ? telphone : loginName, telphone, validCode, codeKey), true);
	}

	private static String[] register(Context context, RegisterRequest request, boolean renameAllowed) {
		int status = request.execute();
		if (status != 200) {
			// The third element is "0" because no account was made.
			return new String[] { String.valueOf(status), request.getStatusText(), "0" };
		}
		int session = openSession(context, (AccountInfo) request.getResult(), renameAllowed);
		// The status is the session's, but the message is the registration's. The third element is
		// "1" when the account exists and no session opened.
		return new String[] { String.valueOf(session), request.getStatusText(), session == 200 ? "0" : "1" };
	}

	/**
	 * Logs the user out: the forum session becomes a guest's and the account is marked logged out.
	 */
	public static String[] logout(Context context, String loginName, String sessionToken) {
		int status = new SyncSessionRequest(context).setInput(null, null, true).execute();
		// 908 is taken as success, the same as 200.
		if (status != 200 && status != 908) {
			return new String[] { String.valueOf(status), ErrorMessages.getInstance(context).getErrorMessage() };
		}
		AccountInfo user = new AccountInfo();
		user.setLoginName(loginName);
		user.setSessionToken(sessionToken);
		// The logged-out user is recorded by name and token before the stored login is cleared.
		UserDatabase.getInstance().saveLogoutUser(user);
		clearLogin(context);
		return new String[] { "200", "" };
	}

	/**
	 * Opens the forum session of a user the user centre accepted and keeps the account.
	 */
	private static int openSession(Context context, AccountInfo user, boolean renameAllowed) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		int status = new SyncSessionRequest(context).setInput(user.getLoginName(), user.getSessionToken(), true)
				.execute();
		// On failure nothing is stored and the login state is left as it was.
		if (status != 200 && status != 908) {
			return status;
		}
		// The account is kept only after the forum session accepted it.
		prefs.saveAccount(user.getLoginName());
		prefs.saveSid(user.getSessionToken());
		prefs.saveAvatarUrl(user.getAvatar());
		UserAccount account = UserAccount.get(context);
		// An empty nickname falls back to the login name.
		account.setDisplayName(TextUtils.isEmpty(user.getNickname()) ? user.getLoginName() : user.getNickname());
		account.setRenameAllowed(renameAllowed);
		UserDatabase.getInstance().saveLoginUser(user);
		LoginHistoryDao.getInstance(context).saveLogin(user);
		// The user's points and gold, which the user centre shows once the login is told.
		new UserInfoRequest(context).setInput(prefs.getLoginUid()).execute();
		// The state is set last, whatever the user info request answered, so state 1 always comes
		// with a saved account.
		prefs.saveLoginState(1);
		return 200;
	}

	/**
	 * Leaves the saved account name and clears the session, uid, avatar, points and gold.
	 */
	public static void clearLogin(Context context) {
		AppPreferences prefs = AppPreferences.getInstance(context);
		prefs.saveLoginState(0);
		prefs.saveSid(null);
		prefs.saveLoginUid(null);
		prefs.saveAvatarUrl(null);
		prefs.saveUserPoint(null);
		prefs.saveLoginGold(null);
	}
}
