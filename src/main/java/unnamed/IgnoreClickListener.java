/*
 * Ignore-button handler: it dismisses the builder's dialog first, then passes the click to the
 * ignore listener, if one is set, as DialogInterface.BUTTON3, the neutral button.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class IgnoreClickListener implements View.OnClickListener {
	final DialogBuilder builder;

	IgnoreClickListener(DialogBuilder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.dialog.dismiss();
		if (builder.ignoreListener != null) {
			builder.ignoreListener.onClick(builder.dialog, DialogInterface.BUTTON3);
		}
	}
}
