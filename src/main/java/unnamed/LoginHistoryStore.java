package unnamed;

/**
 * Keeps the accounts that logged in on this device.
 */
public interface LoginHistoryStore {
	/**
	 * Receives the account info of a login to keep.
	 */
	void saveLogin(AccountInfo login);
}
