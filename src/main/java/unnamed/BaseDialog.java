/*
 * A titleless dialog bound to a BaseActivity host: it uses a background drawable loaded by the
 * host and closes on an outside touch. dismissSafely hands dismissal to the host only while the
 * host exists and is not finishing.
 */
package unnamed;

import android.app.Dialog;
import android.view.Window;

import com.aldevio.R;

public class BaseDialog extends Dialog {

	protected DialogContentView contentLayout;
	private BaseActivity host;

	protected BaseDialog(BaseActivity host) {
		super(host);
		this.host = host;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(this.host.loadDrawable(R.drawable.anzhi_userinfo_bg_normal));
		setCanceledOnTouchOutside(true);
	}

	public BaseActivity getHost() {
		return host;
	}

	public DialogContentView getContentLayout() {
		return contentLayout;
	}

	public void dismissSafely() {
		if (host != null && !host.isFinishing()) {
			host.dismissDialogOnUi(this);
		}
	}
}
