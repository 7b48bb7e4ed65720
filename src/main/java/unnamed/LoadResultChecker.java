package unnamed;

/**
 * Reads the status code a request returns (ApiRequest.isErrorCode) and names the listener a list
 * request reports to.
 */
public class LoadResultChecker {

	public static boolean isError(int result) {
		return ApiRequest.isErrorCode(result);
	}

	/**
	 * Same test as isError; no separate failure code exists.
	 */
	public static boolean isFailed(int result) {
		return isError(result);
	}

	/**
	 * Listener of a list request: onFirstLoad when a network load starts behind cached data, then
	 * onEvent with the status code and the request's outputs when it has finished.
	 */
	public interface OnLoadListener {
		void onFirstLoad();

		/**
		 * eventId carries the request's status code.
		 */
		void onEvent(int eventId, Object... args);
	}

	/**
	 * Told the status code and the request's outputs of a load that finished after the request
	 * returned (a refresh behind cached data), or that the load was cancelled.
	 */
	public interface OnResultListener {
		void onResult(int result, Object... data);

		void onCancel();
	}
}
