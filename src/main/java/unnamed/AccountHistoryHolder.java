/*
 * Caches the row's account TextView so that recycled rows skip findViewById.
 */
package unnamed;

import android.widget.TextView;

final class AccountHistoryHolder {
	/** 用户账号 */
	TextView accountText;
	final AccountHistoryAdapter adapter;

	AccountHistoryHolder(AccountHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
