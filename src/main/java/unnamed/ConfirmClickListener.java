/*
 * Confirm-button handler: it dismisses the builder's dialog first, then passes the click to the
 * confirm listener, if one is set, as DialogInterface.BUTTON1, the positive button.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final DialogBuilder builder;

	ConfirmClickListener(DialogBuilder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.dialog.dismiss();
		if (builder.confirmListener != null) {
			builder.confirmListener.onClick(builder.dialog, DialogInterface.BUTTON1);
		}
	}
}
