/*
 * Fluent builder for a BaseDialog. The constructor creates the dialog and its DialogContentView
 * with default OK, Ignore and Cancel buttons (Ignore hidden), wires each button to a click
 * wrapper, and sizes the window. The setters then change the content view or store listeners, and
 * getDialog returns the dialog; nothing here shows it. Each button click dismisses the dialog
 * before calling the stored listener, if there is one.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.aldevio.R;

public class DialogBuilder {

	/**
	 * The click wrappers read these fields when a click happens, so a listener set after
	 * construction still takes effect. A null listener means the click only dismisses the dialog.
	 */
	DialogInterface.OnClickListener confirmListener;
	DialogInterface.OnClickListener ignoreListener;
	DialogInterface.OnClickListener cancelListener;
	BaseDialog dialog;
	private BaseActivity host;

	public DialogBuilder(BaseActivity host) {
		super();
		this.host = host;
		this.dialog = new BaseDialog(host);
		
		// init content view.
		dialog.contentLayout = new DialogContentView(host);
		dialog.contentLayout.setConfirmText(R.string.ok);
		dialog.contentLayout.setConfirmListener(new ConfirmClickListener(this));
		dialog.contentLayout.setIgnoreText(R.string.ignore);
		dialog.contentLayout.setIgnoreListener(new IgnoreClickListener(this));
		// Ignore is hidden by default. setIgnoreVisible also recomputes button widths, which gives
		// the two-button width here because Cancel is visible.
		dialog.contentLayout.setIgnoreVisible(false);
		dialog.contentLayout.setCancelText(R.string.cancel);
		dialog.contentLayout.setCancelListener(new CancelClickListener(this));
		dialog.setContentView(dialog.contentLayout);

		// The width is fixed from dlg_content_width and the height wraps the content; setSize
		// replaces both.
		this.dialog.getWindow().setLayout(this.host.loadDimensionPixelSize(R.dimen.dlg_content_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public DialogBuilder setTitle(int title) {
		dialog.contentLayout.setTitle(title);
		return this;
	}


	public DialogBuilder setTitle(CharSequence title) {
		// A null title is ignored, so the default title set by DialogContentView stays.
		if (title != null) {
			dialog.contentLayout.setTitle(title);
		}
		return this;
	}


	public DialogBuilder setIconVisible(boolean visible) {
		dialog.contentLayout.setIconVisible(visible);
		return this;
	}

	public DialogBuilder setButtonBarVisible(boolean visible) {
		dialog.contentLayout.setButtonBarVisible(visible);
		return this;
	}

	public DialogBuilder setConfirmText(CharSequence text) {
		// Null text is ignored and keeps the default OK text. setCancelText below behaves the same
		// way, and it also makes the cancel button visible.
		if (text != null) {
			dialog.contentLayout.setConfirmText(text);
		}
		return this;
	}

	public DialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public DialogBuilder setCancelText(CharSequence text) {
		if (text != null) {
			dialog.contentLayout.setCancelText(text);
		}
		return this;
	}

	public DialogBuilder setCancelListener(DialogInterface.OnClickListener listener) {
		this.cancelListener = listener;
		return this;
	}

	/**
	 * Replaces the dialog body with the message.
	 */
	public DialogBuilder setMessage(int msgRes) {
		dialog.contentLayout.showMessage(msgRes);
		return this;
	}

	public DialogBuilder setAdapter(ListAdapter adapter) {
		dialog.contentLayout.setAdapter(adapter);
		return this;
	}
	
	/**
	 * Changes title bar padding and divider margins through DialogContentView.applyShareStyle.
	 */
	public DialogBuilder setShareStyle(){
		dialog.contentLayout.applyShareStyle();
		return this;
	}
	
	/**
	 * Returns nothing, so it cannot be chained. It overrides the window size the constructor set.
	 */
	public void setSize(int width,int height){
		this.dialog.getWindow().setLayout(width, height);
	}

	public BaseDialog getDialog() {
		return dialog;
	}
}
