/*
 * Hosts a two-tab registration screen: one tab registers by user name and password, the other by
 * phone number, SMS code and password. createContentView gets the shared RegisterPresenter, adds
 * this activity as its callback and builds both panels into a TabSwitcher that cannot be swiped;
 * onDestroy removes the callback again. Submits and code requests are checked by
 * RegisterValidator, then run as runnables on TaskQueue. The static accessors and onRegisterResult
 * open the private state to outside code. Countdown ticks arrive as messages handled in
 * handleUiMessage, which lock and unlock the phone field and the get-code link.
 */
package com.aldevio.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementClickSpan;
import unnamed.RegisterCodeResultRunnable;
import unnamed.RegisterCodeRunnable;
import unnamed.RegisterPagerAdapter;
import unnamed.ActionBarView;
import unnamed.TabSwitcher;
import unnamed.RegisterPresenter;
import unnamed.RegisterViewCallback;
import unnamed.RegisterValidator;
import unnamed.OnPageChangeListener;
import unnamed.StringUtils;
import unnamed.DeviceUtils;
import unnamed.GetCodeProtocol;
import unnamed.RegisterSubmitRunnable;
import unnamed.TaskQueue;
import unnamed.LoginManager;
import unnamed.TitleBlock;
import unnamed.SyncSessionRequest;
import unnamed.AppPreferences;
import unnamed.ActionBarLayout;
import unnamed.UnderlineLinkSpan;

public class UcregisterAvtivity extends UcBaseActivity implements RegisterViewCallback, View.OnClickListener, OnPageChangeListener {

	private final String tag = "regisetr";
	/**
	 * These are the what codes for handleUiMessage: 1 drives the code countdown, 2 resets the
	 * phone field and 3 hides the phone clear icon.
	 */
	private final int msgCountdown = 1;
	private final int msgResetTel = 2;
	private final int msgHideClear = 3;
	/**
	 * Holds the phone number and the subtitle flag sent with a code request. It is taken from the
	 * presenter when codes are disabled and one is saved.
	 */
	private TitleBlock account;
	private RegisterPresenter presenter;
	
	// 手机注册/用户名注册界面
	private View rootView;
	// 手机/用户名注册切换指针
	private View dividerLeft,dividerRight;
	// 手机/用户名注册切换按钮
	private TextView nameTab, telTab;
	// 手机/用户名注册切换容器
	private RelativeLayout pagerContainer;
	// 手机/用户名注册切换控制类
	private TabSwitcher viewPager;
	/**
	 * Raw list of tab pages whose order fixes the tab indices: 0 is the name panel and 1 the phone
	 * panel. onPageChanged, showNameTab and showTelTab rely on that order.
	 */
	private List pageViews;
	
	// 手机注册界面
	private EditText userNameInput;
	private EditText userPasswordInput;
	private EditText telNumberInput, telPasswordInput, telCodeInput;
	private TextView telProtocolText;
	private TextView nameProtocolText;
	private TextView getCodeText;
	private ImageView clearTelIcon,clearUserNameIcon;
	private CheckBox  telProtocolCheck, nameProtocolCheck;
	private Button telRegisterButton;
	private Button nameRegisterButton;
	private View namePanel;
	private View telPanel;
	private SyncSessionRequest loadingDialog;

	/**
	 * These static accessors expose the private account, presenter and response handler to code
	 * outside this class.
	 */
	public static TitleBlock getAccount(UcregisterAvtivity activity) {
		return activity.account;
	}

	public static void onRegisterResult(UcregisterAvtivity activity, String[] rets) {
		activity.handleRegisterResponse(rets);
	}

	public static RegisterPresenter getPresenter(UcregisterAvtivity activity) {
		return activity.presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		// 使用presenter中已保存的账号信息
		if(!RegisterPresenter.codeEnabled&&presenter.getAccount(1)!=null){
			account = presenter.getAccount(1);
			telNumberInput.setText(account.getTitle());
			telNumberInput.setFocusable(false);
			getCodeText.setClickable(false);
		}else{
			account = new TitleBlock();
		}
	}
	
	@Override
	public View createContentView() {
		// The presenter is a shared instance; each addCallback here is paired with the
		// removeCallback in onDestroy.
		presenter = RegisterPresenter.getInstance();
		 presenter.addCallback(this);
		// Must run before the return, since rootView is only assigned inside initRegisterPages.
		initRegisterPages();
		return rootView;
	}
	
	private void initRegisterPages(){
		rootView =View.inflate(this, R.layout.register_account, null);
		dividerLeft = rootView.findViewById(R.id.reg_divider_left);
		dividerRight=rootView.findViewById(R.id.reg_divider_right);
		nameTab = (TextView)rootView.findViewById(R.id.reg_name_text);
		nameTab.setOnClickListener(this);
		telTab = (TextView)rootView.findViewById(R.id.reg_tel_text);
		telTab.setOnClickListener(this);
		pagerContainer = (RelativeLayout)rootView.findViewById(R.id.reg_viewpage);
		viewPager = new TabSwitcher(this);
		viewPager.setOnPageChangeListener(this);
		// Swiping is off, so pages change only through the tab clicks handled in onClick.
		viewPager.setScrollable(false);
		pagerContainer.addView(viewPager);
		// Both panels must be inflated before the page list is built, or null views would be put
		// into pageViews.
		initTelPanel();
		initNamePanel();
		pageViews = new ArrayList();
		pageViews.add(namePanel);
		pageViews.add(telPanel);
		RegisterPagerAdapter adapter = new RegisterPagerAdapter(this,pageViews);
		viewPager.setAdapter(adapter);
	}
	
	private void initTelPanel(){
		telPanel = View.inflate(this, R.layout.register_tel, null);
		telNumberInput = (EditText)telPanel.findViewById(R.id.reg_tel_numbel);
		telNumberInput.addTextChangedListener(textWatcher);
		clearTelIcon = (ImageView)telPanel.findViewById(R.id.reg_clear_telnum);
		clearTelIcon.setOnClickListener(this);
		telCodeInput = (EditText)telPanel.findViewById(R.id.reg_tel_code);
		getCodeText = (TextView)telPanel.findViewById(R.id.reg_gettel_code);
		telPasswordInput = (EditText)telPanel.findViewById(R.id.reg_tel_psw);
		telRegisterButton = (Button)telPanel.findViewById(R.id.btn_reg_tel);
		telProtocolCheck = (CheckBox)telPanel.findViewById(R.id.tel_check_protocol);
		telProtocolText = (TextView)telPanel.findViewById(R.id.tel_text_protocol);
		// Colours characters 9 to 16 of the agreement string and makes them clickable; the name
		// panel uses the same range.
		SpannableString ss = buildProtocolText(getString(R.string.reg_user_protocol_msg2),9,17,0);
		telProtocolText.setText(ss);
		telProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
		getCodeText.setOnClickListener(this);
		telRegisterButton.setOnClickListener(this);
	}

	/**
	 * Applies three spans. A foreground colour and an AgreementClickSpan cover start to end, with
	 * end exclusive, so 9,17 covers eight characters. An UnderlineLinkSpan of zero length sits at
	 * offset 0. Callers also set LinkMovementMethod on the TextView so the clickable span reacts
	 * to taps.
	 */
	private SpannableString buildProtocolText(String str,int start,int end,int position){
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(0xff4a83d2), start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineLinkSpan(this), 0,0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AgreementClickSpan(this,position), start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	/**
	 * Opens the terms page in WebPageActivity with the terms URL from AppPreferences. When
	 * StringUtils.isBlank reports the URL blank, the tap does nothing.
	 */
	public void openTreatyPage(int position){
		String url = AppPreferences.getInstance(this).getTermsUrl();
		if(!StringUtils.isBlank(url, true)){
			Intent i = new Intent(this,WebPageActivity.class);
			i.putExtra("PAGE_URL", url);
			i.putExtra("PAGE_TITLE", getResString(R.string.register_treat_title));
			startActivity(i);
		}
	}
	@SuppressLint("CutPasteId")
	private void initNamePanel(){
		namePanel=View.inflate(this, R.layout.register_name, null);
		nameProtocolCheck=(CheckBox)namePanel.findViewById(R.id.name_check_protocol);
		nameProtocolText = (TextView)namePanel.findViewById(R.id.name_text_protocol);
		SpannableString ss = buildProtocolText(getString(R.string.reg_user_protocol_msg2),9,17,0);
		nameProtocolText.setText(ss);
		nameProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
		userNameInput=(EditText)namePanel.findViewById(R.id.reg_userName);
		// The same textWatcher is attached to the phone field, so per-field handling must go by
		// view id, as onFieldTextChanged does.
		userNameInput.addTextChangedListener(textWatcher);
		userPasswordInput=(EditText)namePanel.findViewById(R.id.reg_userName_psw);
		clearUserNameIcon = (ImageView)namePanel.findViewById(R.id.reg_clear_username);
		clearUserNameIcon.setOnClickListener(this);
		nameRegisterButton=(Button)namePanel.findViewById(R.id.reg_btn_username);
		nameRegisterButton.setOnClickListener(this);    
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.setTitle(getString(R.string.reg_activity_title));
		return actionBar;
	}
	@Override
	protected void onDestroy() {
		 presenter.removeCallback(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
			// Dispatches every click listener set in this class by view id: tab switches, the
			// clear icons, the code request and the two submit buttons.
			switch(v.getId()){
			//UserName Register
			case R.id.reg_name_text: showNameTab();
									 
									 break;
			case R.id.reg_tel_text :showTelTab();
									
									 break;
			case R.id.reg_clear_username:userNameInput.setText("");
										 break;
			case R.id.reg_btn_username:submitNameRegister();break;
			//Telephone register
			case R.id.reg_clear_telnum:telNumberInput.setText("");
	 								   break;
			case R.id.reg_gettel_code : requestVerifyCode();
										 break;
			case R.id.btn_reg_tel : submitTelRegister();
											break;
			default:
				break;
			}
	}
	/**
	 * Calls onPageChanged directly so the tab colours update together with the page move.
	 */
	private void showTelTab(){
		viewPager.setCurrentItem(1, true);
		onPageChanged(1);
	}
	private void showNameTab(){
		viewPager.setCurrentItem(0,true);
		onPageChanged(0);
	}
	private void submitTelRegister(){
		// Phone, password and code are trimmed before validation; the name form passes its fields
		// untrimmed.
		String tel = telNumberInput.getText().toString().trim();
		String pwd = telPasswordInput.getText().toString().trim();
		String code = telCodeInput.getText().toString().trim();
		boolean isPass = RegisterValidator.validateRegisterForm(tel,pwd,code,telProtocolCheck,this);
		if(isPass){
			TaskQueue.execute(new RegisterSubmitRunnable(this,tel,code,pwd));
		}
	}
	/**
	 * 注册返回数据处理 包括手机号注册/用户名注册
	 * @param rets
	 */
	private void handleRegisterResponse(String[] rets){
		// rets[0] must be a numeric status string or parseInt throws. Status 200 reports true to
		// LoginManager, returns RESULT_OK and closes. Any other status needs at least three
		// entries. rets[2] equal to "1" shows the success text and opens the login screen;
		// otherwise rets[1] is shown, or a generic failure text when it is empty. Example: {"500",
		// "", "0"} shows reg_failed.
		showProgress(0);
		String status = rets[0];
		if (Integer.parseInt(status)== 200) {
			LoginManager.getInstance().dispatchForeground(
					true);
			setResult(RESULT_OK);
			finish(); 
		} else {
			hideProgress(0);
			// Both buttons are re-enabled, since submitNameRegister disables its button while the
			// request runs.
			nameRegisterButton.setClickable(true);
			telRegisterButton.setClickable(true);
			if ("1".equals(rets[2])) {
				showToast(getString(R.string.reg_successed), 0);
				startActivity(new Intent(this,UCLoginActivty.class));
				finish();
			}else if(TextUtils.isEmpty(rets[1])){
				showToast(getString(R.string.reg_failed), 0);
			} else
			showToast(rets[1], 0);
		}
	}
	/**
	 * 提交用户名注册  
	 */
	private void submitNameRegister(){
		String userName = userNameInput.getText().toString();
		String password= userPasswordInput.getText().toString();
		boolean isPass = RegisterValidator.validateUserNameAndAgreement(userName, password, nameProtocolCheck, this);
		if(isPass){
			// Stays unclickable until handleRegisterResponse re-enables it on a non-200 result.
			nameRegisterButton.setClickable(false);
			 TaskQueue.execute(new RegisterCodeRunnable(this,userName,password));
		}
	}
	/**
	 * 获得验证码
	 */
	private void requestVerifyCode(){
		String rtel  = telNumberInput.getText().toString();
		boolean isPass = RegisterValidator.validatePhoneNumber(rtel, this);
		if(isPass){
			// With codes disabled by the presenter's static flag, only a toast is shown. Otherwise
			// the number is stored in account with subtitle "0", both passed to GetCodeProtocol.
			// The phone field and get-code link stay locked until the countdown reaches zero or
			// msgResetTel is handled.
			if (!RegisterPresenter.codeEnabled) {
				showToast(getString(R.string.reg_get_code_error), 0);
			} else {
				account.setTitle(rtel);
				account.setSubtitle("0");
				GetCodeProtocol protocol = new GetCodeProtocol(this,
						DeviceUtils.getDeviceId(),
						telNumberInput.getText().toString(), account.getSubtitle(),
						AppPreferences.getInstance(this).getSid(), null);
				telNumberInput.setFocusable(false);
				getCodeText.setClickable(false);
				showProgress(0);
				TaskQueue.execute(new RegisterCodeResultRunnable(this, protocol));
			}
		}
	}
	@Override
	public void onPageSelected(int type, int remainSeconds) {
		if (type == 1) {
			 postUiMessage(msgCountdown, Integer.valueOf(remainSeconds));
		}
	}
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch(msg.what){
		case msgCountdown :
			updateCountdown((Integer)msg.obj);
			break;
		case msgResetTel :
			// Makes the phone field editable, clears it and puts focus back in it, and makes the
			// get-code link clickable again.
			telNumberInput.setFocusable(true);
			telNumberInput.setFocusableInTouchMode(true);
		 	telNumberInput.setText("");
			telNumberInput.requestFocusFromTouch();
			getCodeText.setClickable(true);
			clearTelIcon.setVisibility(View.INVISIBLE);
			break;
		case msgHideClear:
			clearTelIcon.setVisibility(View.INVISIBLE);
			break;
		}
		}

	@Override
	protected boolean onBackKey() {
		// Unless the screen was opened with the "login" extra set to true, backing out sends
		// dispatchForeground(false), the counterpart of the true sent after a status 200
		// registration.
		if(!getIntent().getBooleanExtra("login", false)){
		LoginManager.getInstance().dispatchForeground(false);
		}
		return super.onBackKey();
	}

	/**
	 * At zero or below, the link gets its request label back and the phone field is editable
	 * again. Otherwise the remaining seconds are formatted into reg_reget_code. Example: 25 shows
	 * reg_reget_code with "25" and keeps the link unclickable.
	 */
	private void updateCountdown(Integer remainSeconds) {
		if (remainSeconds <= 0) {
			getCodeText.setClickable(true);
			getCodeText.setText(getString(R.string.reg_get_code));
			telNumberInput.setFocusable(true);
			telNumberInput.setFocusableInTouchMode(true);
			clearTelIcon.setVisibility(View.VISIBLE);
		} else {
			getCodeText.setClickable(false);
			getCodeText.setText(getString(R.string.reg_reget_code, remainSeconds.toString()));
		}
	}	
	@Override
	protected void onFieldTextChanged( int sourceViewId, CharSequence text) {
		switch(sourceViewId){
		case R.id.reg_tel_numbel:
			// The phone clear icon uses INVISIBLE and keeps its space, while the user-name icon
			// below uses GONE and gives it up.
			if(text.length()>0){
				clearTelIcon.setVisibility(View.VISIBLE);
			}else clearTelIcon.setVisibility(View.INVISIBLE);
			break;
		case R.id.reg_userName:
			if(text.length()>0){
				clearUserNameIcon.setVisibility(View.VISIBLE);
			}else{
				clearUserNameIcon.setVisibility(View.GONE);
			}
			break;
		}
		}
	@Override
	public void onPageChanged(int index) {
		// Index 0 highlights the left divider and the name tab; any other index is treated as the
		// phone tab. The unselected divider gets colour 0, which has zero alpha and is fully
		// transparent.
		if(index==0){
			dividerLeft.setBackgroundColor(getResColor(R.color.uc_title));
			dividerRight.setBackgroundColor(0);
			telTab.setTextColor(0xff858585);
			nameTab.setTextColor(0xff4a83d2);
		}else{
			dividerRight.setBackgroundColor(getResColor(R.color.uc_title));
			dividerLeft.setBackgroundColor(0);
			nameTab.setTextColor(0xff858585);
			telTab.setTextColor(0xff4a83d2);
		}
	}


	@Override
	public void onPageSelected(int index, boolean isInit) {
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels loadingDialog when one is set; a null field leaves nothing to cancel.
		if(loadingDialog != null){
			loadingDialog.cancel();
		}
	}
}
