/*
 * Shows a fixed-width dialog-style activity whose content is a DialogContentView with OK and
 * Cancel buttons, each wired to its own DialogCloseClickListener bound to this activity. The
 * window gets the dialog body background, and its width comes from the dlg_content_width dimension
 * while its height wraps the content. The message and dismiss hooks are left empty.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.aldevio.R;

import unnamed.BaseActivity2;
import unnamed.DialogCloseClickListener;
import unnamed.DialogContentView;

public class DialogActivity extends BaseActivity2 {

    private DialogContentView dialogView;

    @Override
    protected void handleMessage(Message msg) {
    }

    public DialogContentView getDialogView() {
        return dialogView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = new DialogContentView(this);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_body);
        dialogView.setConfirmText(R.string.ok);
        dialogView.setConfirmListener(new DialogCloseClickListener(this));
        dialogView.setCancelText(R.string.cancel);
        dialogView.setCancelListener(new DialogCloseClickListener(this));
        setContentView(dialogView);
        // The layout is set after setContentView so this width replaces the window's default size.
        getWindow().setLayout(loadDimensionPixelSize(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
