package com.aldevio.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.ActionBarView;
import unnamed.LoadingDialog;

/**
 * Base of the user-centre screens (login, registration, profile): the content comes from
 * createContentView or onCreateContentView, dialog 0 is a cancellable progress dialog whose
 * cancel goes to onCancel, messages posted with postUiMessage arrive in handleUiMessage, and text
 * changes of the input fields arrive in onFieldTextChanged with the field's id.
 */
public abstract class UcBaseActivity extends ActionBarActivity implements DialogInterface.OnCancelListener {

	/**
	 * Shared by several input fields: each change is reported with the id of the field it
	 * happened in.
	 */
	protected TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The shared watcher has no field of its own. It walks the window's views for the
			// TextView whose text is this same Editable. If none matches, nothing is reported.
			TextView source = findTextSource(getWindow().getDecorView(), s);
			if (source != null) {
				onFieldTextChanged(source.getId(), s);
			}
		}
	};

	/**
	 * Watches one input field and reports its changes to onInputChanged.
	 */
	protected class InputTextWatcher implements TextWatcher {
		private final TextView source;

		public InputTextWatcher(TextView source) {
			this.source = source;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This watcher knows its field, so no search is needed. The focus lets a subclass tell
			// typed text from text set in code.
			onInputChanged(source.getId(), s, source.hasFocus());
		}
	}

	/**
	 * Depth-first; the first match wins. The test is identity (==), so two fields holding equal
	 * text are not confused. Every change walks the whole tree.
	 */
	private static TextView findTextSource(View view, Editable text) {
		if (view instanceof TextView && ((TextView) view).getText() == text) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextSource(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public View createContentView() {
		return onCreateContentView();
	}

	@Override
	public ActionBarView createActionBar() {
		return onCreateActionBar();
	}

	public View onCreateContentView() {
		return null;
	}

	public ActionBarView onCreateActionBar() {
		return null;
	}

	/**
	 * @param id        id of the field whose text changed
	 * @param text      the new text
	 * @param hasFocus  whether the field has the focus, that is, the user typed
	 */
	protected void onInputChanged(int id, CharSequence text, boolean hasFocus) {
		// By default the focus is dropped and the change is forwarded. A subclass overriding only
		// onFieldTextChanged thus hears from both kinds of watcher.
		onFieldTextChanged(id, text);
	}

	protected void onFieldTextChanged(int sourceViewId, CharSequence text) {
	}

	@Override
	public Dialog onCreateDialog(int dialogId, Bundle bundle) {
		// Only id 0 is built here; other ids go to the parent.
		if (dialogId == 0) {
			LoadingDialog dialog = new LoadingDialog(this);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(this);
			return dialog;
		}
		return super.onCreateDialog(dialogId, bundle);
	}

	public void showProgress(int dialogId) {
		showDialogSafely(dialogId);
	}

	public void hideProgress(int dialogId) {
		dismissDialogSafely(dialogId);
	}

	@Override
	protected void handleMessage(Message msg) {
		// The parent handles the message first, then the hook sees it.
		super.handleMessage(msg);
		handleUiMessage(msg);
	}

	protected void handleUiMessage(Message msg) {
	}

	public void postUiMessage(int what, Object obj) {
		sendMessage(what, obj);
	}

	public String getResString(int id) {
		return getLocalizedString(id);
	}

	public int getResColor(int id) {
		return getLocalizedColor(id);
	}
}
