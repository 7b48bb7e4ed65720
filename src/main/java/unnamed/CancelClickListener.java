/*
 * Cancel-button handler: it dismisses the builder's dialog first, then passes the click to the
 * cancel listener, if one is set, as DialogInterface.BUTTON2, the negative button.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener{
	final DialogBuilder builder;

	CancelClickListener(DialogBuilder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.dialog.dismiss();
		if (builder.cancelListener != null) {
			builder.cancelListener.onClick(builder.dialog, DialogInterface.BUTTON2);
		}
	}
}
