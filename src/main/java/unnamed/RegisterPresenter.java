package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the verification-code state of registration beyond one screen: the account a code was
 * sent for, by type, and the countdown before another code may be requested. While the countdown
 * runs codeEnabled is false.
 */
public class RegisterPresenter {

	public static boolean codeEnabled = true;

	private static RegisterPresenter instance;

	private final SparseArray<TitleBlock> accounts = new SparseArray<TitleBlock>();

	private final List<RegisterViewCallback> callbacks = new ArrayList<RegisterViewCallback>();

	/**
	 * Ticks run on the main thread, whatever thread starts the countdown.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized RegisterPresenter getInstance() {
		if (instance == null) {
			instance = new RegisterPresenter();
		}
		return instance;
	}

	public synchronized TitleBlock getAccount(int type) {
		return accounts.get(type);
	}

	/**
	 * Keeps the account a verification code was sent for.
	 */
	public synchronized void sendMessage(int type, TitleBlock account) {
		accounts.put(type, account);
	}

	public synchronized void addCallback(RegisterViewCallback callback) {
		// A callback added twice is still called only once per tick.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void removeCallback(RegisterViewCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Starts the countdown: every stepSeconds the callbacks get the seconds left, down to 0.
	 */
	public void startCountdown(final int seconds, final int type, final int stepSeconds) {
		codeEnabled = false;
		handler.post(new Runnable() {
			// stepSeconds must be positive, or the countdown never ends. Example: 10 by steps of 3
			// dispatches 10, 7, 4 and 1, then -2 as the last value.
			int remain = seconds;

			@Override
			public void run() {
				if (remain <= 0) {
					// This is set before dispatch, so callbacks on the final tick already see
					// codes enabled.
					codeEnabled = true;
				}
				dispatch(type, remain);
				if (remain > 0) {
					remain -= stepSeconds;
					handler.postDelayed(this, stepSeconds * 1000L);
				}
			}
		});
	}

	private void dispatch(int type, int remain) {
		List<RegisterViewCallback> copy;
		synchronized (this) {
			// Callbacks run on a copy, outside the lock, so they may add or remove themselves
			// meanwhile.
			copy = new ArrayList<RegisterViewCallback>(callbacks);
		}
		for (RegisterViewCallback callback : copy) {
			callback.onPageSelected(type, remain);
		}
	}
}
