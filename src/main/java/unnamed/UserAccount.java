package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user as the account screens show it: login name (the account the forum session is
 * opened with), display name and whether the login name may still be changed.
 */
public class UserAccount {

	private static UserAccount instance;

	private final AppPreferences preferences;

	private final SharedPreferences store;

	private UserAccount(Context context) {
		preferences = AppPreferences.getInstance(context);
		// Uses the application context, so the singleton does not keep an activity alive.
		store = context.getApplicationContext().getSharedPreferences("user_account", Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static synchronized UserAccount get(Context context) {
		if (instance == null) {
			instance = new UserAccount(context);
		}
		return instance;
	}

	public String getLoginName() {
		return preferences.getAccount();
	}

	public void setLoginName(String loginName) {
		preferences.saveAccount(loginName);
	}

	public String getDisplayName() {
		// Falls back to the login name until a display name is saved.
		return store.getString("display_name", getLoginName());
	}

	public void setDisplayName(String displayName) {
		// commit writes synchronously and blocks the calling thread until the write is done.
		store.edit().putString("display_name", displayName).commit();
	}

	public boolean isRenameAllowed() {
		// False until it is saved.
		return store.getBoolean("rename_allowed", false);
	}

	public void setRenameAllowed(boolean allowed) {
		store.edit().putBoolean("rename_allowed", allowed).commit();
	}

	/**
	 * 0 for an account of the user centre; accounts of QQ (1) and Weibo (2) carry the suffix
	 * "@qq" or "@weibo" in their login name.
	 */
	public int getLoginType() {
		String name = getLoginName();
		// Only the suffix is checked. A null login name counts as type 0.
		if (name != null && name.endsWith("@qq")) {
			return 1;
		}
		if (name != null && name.endsWith("@weibo")) {
			return 2;
		}
		return 0;
	}
}
