package unnamed;

/**
 * A registration screen that shows the verification-code countdown of RegisterPresenter.
 */
public interface RegisterViewCallback {
	/**
	 * Called on the main thread once a second while a countdown runs, and with 0 when it ends.
	 *
	 * @param type          the account type the countdown is for (1 = phone)
	 * @param remainSeconds seconds left before a new code may be requested
	 */
	void onPageSelected(int type, int remainSeconds);
}
