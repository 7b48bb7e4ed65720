/*
 * Lets the signed-in user pick a new name: the current display name is shown, typing toggles a
 * clear button, and submit validates the trimmed input before calling AccountApi on a background
 * thread while dialog 0 is shown. A 200 result updates the local account's display and login
 * names, blocks further renames and, for login type 0, rewrites the login-history row stored under
 * the old login name before finishing. Any other result shows the server's message, or a generic
 * failure text when it is empty.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;

import unnamed.ThreadUtils;
import unnamed.AccountApi;
import unnamed.UserAccount;
import unnamed.LoginHistoryDao;
import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.NameValidator;
import unnamed.ClickGuard;

/**
 * 更改用户名
 *
 */
public class UCResetNameActivity extends UcBaseActivity implements View.OnClickListener {
	/**
	 * 显示原昵称
	 */
	private TextView oldNameView;
	/**
	 * 新昵称输入框
	 */
	private EditText newNameEdit;
	/**
	 * 替换昵称请求
	 */
	private TextView submitView;
	/**
	 * 清空昵称
	 */
	private ImageView clearView;
	
	@Override
	public ActionBarView onCreateActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		// 设置actionbar
		actionBar.setTitle(R.string.detail_username);
		return actionBar;
	}
	
	@Override
	public View onCreateContentView() {
		View view = View.inflate(this, R.layout.reset_name_layout, null);
		oldNameView = (TextView) view.findViewById(R.id.old_userName);
		
		newNameEdit = (EditText) view.findViewById(R.id.new_userName);
		submitView = (TextView) view.findViewById(R.id.btn_submit);
		submitView.setOnClickListener(this);
		
		newNameEdit.addTextChangedListener(new InputTextWatcher(newNameEdit));
		
		clearView = (ImageView) view.findViewById(R.id.clear_username);
		
		clearView.setOnClickListener(this);
		
		final String oldName = UserAccount.get(this).getDisplayName();
		oldNameView.setText(oldName);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_username: {
			newNameEdit.setText("");
			
			break;
		}
		case R.id.btn_submit:
			final String newName;
			// The submit goes on only when ClickGuard.isFastClick(1000) returns false, so a quick
			// repeat tap is dropped.
			if (!ClickGuard.isFastClick(1000)) {
				newName = newNameEdit.getText().toString().trim();
				// An invalid name stops here, with no dialog and no request.
				if(NameValidator.isValid(newName, this)) {
					showDialogSafely(0);
					ThreadUtils.runInBackground(new Runnable() {
						@Override
						public void run() {
							UserAccount account = UserAccount.get(UCResetNameActivity.this);
						    // The login name is read before the request and before setLoginName
						    // changes it, because it keys the history update below.
						    final String oldName = account.getLoginName();
							final String[] result = AccountApi
									.resetUserName(UCResetNameActivity.this, newName);
							// result[0] holds the status code and result[1] the message; a
							// non-numeric code throws NumberFormatException in this thread.
							final int code = Integer.parseInt(result[0]);
							// The dialog is dismissed before branching, so it closes on success
							// and failure alike.
							UCResetNameActivity.this.dismissDialogSafely(0);
							if(code == 200) {
								UCResetNameActivity
										.this
										.showToast(
												UCResetNameActivity.this
														.getString(R.string.detail_name_change_success),
												Toast.LENGTH_SHORT);
								account.setRenameAllowed(false);
								account.setDisplayName(newName);
								account
										.setLoginName(newName);
								
								if (account.getLoginType() == 0) {
									// sqlEscapeString quotes the name, so an old name O'Neil
									// becomes 'O''Neil' in the clause.
									String where = "login_name" 
											+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(oldName));

									LoginHistoryDao cv = LoginHistoryDao.getInstance(UCResetNameActivity.this);
									// The token is cleared before login_name is changed; the
									// reverse order would leave no row matching the old name for
									// the second update.
									cv.updateString("user_token", "", where);
									cv.updateString("login_name", newName, where);
								}
								
								UCResetNameActivity.this.finish();
							} else {
								if(TextUtils.isEmpty(result[1])) {
									showToast(getString(R.string.detail_name_change_fail), Toast.LENGTH_SHORT);
								} else {
									showToast(result[1], Toast.LENGTH_SHORT);
								}
							}
						     
						}
					});
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	protected void onInputChanged(int id, CharSequence s, boolean isRtl) {
		switch (id) {
		// 有输入时显示清空按钮
		case R.id.new_userName: {
			// The clear button shows only while the field holds text.
			if (s.length() > 0) {
				clearView.setVisibility(View.VISIBLE);
			} else {
				clearView.setVisibility(View.GONE);
			}
			break;
		}

		default:
			break;
		}
	}
	
	@Override
	protected int getPageId() {
		return 50331648;
	}
}
