package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldevio.R;

import java.util.List;

import unnamed.AccountHistoryAdapter;
import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.LoginHistoryDao;
import unnamed.LoginManager;
import unnamed.LoginRunnable;
import unnamed.OnBackClickListener;
import unnamed.RegisterValidator;
import unnamed.TaskQueue;

/**
 * 登录: login by login name (or phone number) and password at the user centre. The accounts that
 * logged in on this device can be picked from a list; a link opens registration. A successful
 * login tells the LoginManager listeners and finishes with RESULT_OK.
 */
public class UCLoginActivty extends UcBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnBackClickListener {

	/**
	 * Request code of the registration screen, matched in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;

	private EditText nameInput;
	private EditText passwordInput;
	private ImageView clearNameIcon;
	private ImageView historyArrow;
	private ListView historyList;
	private AccountHistoryAdapter historyAdapter;

	@Override
	public View createContentView() {
		View view = View.inflate(this, R.layout.uc_login, null);
		nameInput = (EditText) view.findViewById(R.id.login_name);
		// The base's shared watcher finds this field by its text and reports to
		// onFieldTextChanged, which shows or hides clearNameIcon.
		nameInput.addTextChangedListener(textWatcher);
		passwordInput = (EditText) view.findViewById(R.id.login_password);
		clearNameIcon = (ImageView) view.findViewById(R.id.login_clear_name);
		clearNameIcon.setOnClickListener(this);
		historyArrow = (ImageView) view.findViewById(R.id.login_history_arrow);
		historyArrow.setOnClickListener(this);
		historyList = (ListView) view.findViewById(R.id.login_history_list);
		historyList.setOnItemClickListener(this);
		view.findViewById(R.id.login_btn).setOnClickListener(this);
		view.findViewById(R.id.login_register).setOnClickListener(this);
		// With no saved accounts the arrow is hidden and no adapter is set. historyAdapter then
		// stays null, and the list has no items to click.
		List accounts = LoginHistoryDao.getInstance(this).queryAll();
		if (accounts != null && accounts.size() > 0) {
			historyAdapter = new AccountHistoryAdapter(accounts, this);
			historyList.setAdapter(historyAdapter);
		} else {
			historyArrow.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.setTitle(getString(R.string.login_title));
		actionBar.setBackListener(this);
		return actionBar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			submitLogin();
			break;
		case R.id.login_register:
			Intent intent = new Intent(this, UcregisterAvtivity.class);
			// Started for a result, so a RESULT_OK from registration also finishes this screen.
			intent.putExtra("login", true);
			startActivityForResult(intent, REQUEST_REGISTER);
			break;
		case R.id.login_clear_name:
			nameInput.setText("");
			break;
		case R.id.login_history_arrow:
			historyList.setVisibility(historyList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking an account replaces the name and clears the password, which went with the name
		// shown before. Focus moves to the password so it can be typed at once.
		nameInput.setText(historyAdapter.getAccount(position).getUserId());
		historyList.setVisibility(View.GONE);
		passwordInput.setText("");
		passwordInput.requestFocus();
	}

	private void submitLogin() {
		// Only the name is trimmed: spaces in a password are kept as typed.
		String name = nameInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		if (RegisterValidator.validateLoginInput(name, password, this)) {
			// Dialog 0 is the base's cancellable progress dialog. Its cancel goes to onCancel,
			// which is empty here.
			showProgress(0);
			TaskQueue.execute(new LoginRunnable(this, name, password));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registration logs the new user in: this screen is done as well.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onFieldTextChanged(int sourceViewId, CharSequence text) {
		if (sourceViewId == R.id.login_name) {
			clearNameIcon.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected boolean onBackKey() {
		// Leaving without logging in tells the listeners that no login happened.
		LoginManager.getInstance().dispatchForeground(false);
		return super.onBackKey();
	}

	@Override
	public void onBackClick() {
		// The bar's back arrow takes the same path as the back key, so the listeners are told as
		// well.
		onBackKey();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
