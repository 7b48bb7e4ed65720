/*
 * Shows a user's profile page built in code from intent extras. A 170dp header holds a transparent
 * action bar, a 60dp avatar, the name with a hidden certification icon, and the group line; below
 * it sits a ThreadTabsAdapter for the user id, refreshed on each resume. When an avatar or
 * certification URL is given, a UserPageImageLoader is queued on TaskQueue. The static accessors
 * and toCircleBitmap open the URLs, scale, views and circular crop to outside code. The
 * send-message action appears unless the viewer is this user; a logged-out viewer is sent to
 * login, and onForegroundChanged then hides the action or opens messaging.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;

import unnamed.ThreadTabsAdapter;
import unnamed.UserPageImageLoader;
import unnamed.DisplayItem;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.Logger;
import unnamed.TaskQueue;
import unnamed.LoginManager;
import unnamed.StateListener;
import unnamed.AppPreferences;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.BaseActivity2;

public class UserPageActivity extends BaseActivity2 implements
		ActionListener,StateListener,OnBackClickListener {
	
	private long userId;
	private String userName;
	private String userGroup;
	private String avatarUrl;
	private String certifyUrl;
	private RelativeLayout rootLayout;
	private RelativeLayout headerLayout;
	private ImageView avatarView;
	private ImageView certifyIcon;
	/**
	 * Shared by all instances; 0 means not yet computed. It then holds display density divided by
	 * 1.5, for example 2.0 on a screen of density 3.0.
	 */
	private static float avatarScale;
	private ActionBarLayout actionBar;
	private ThreadTabsAdapter profileView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntentExtras builds the whole layout and sets it as content, so the views exist
		// before loadAvatar queues its loader.
		readIntentExtras();
		loadAvatar();
	}
	
	private void loadAvatar(){
		// With neither URL given, nothing is queued and the default head portrait stays.
		if (avatarUrl != null || certifyUrl != null) {
			if (avatarScale == 0) {
				avatarScale = getResources().getDisplayMetrics().density / 1.5f;
			}
			TaskQueue.execute(new UserPageImageLoader(this));
		}
	}
	

	private void readIntentExtras() {
		// A missing USER_ID extra falls back to 1000.
		userId = getIntent().getLongExtra("USER_ID", 1000);
		userName = getIntent().getStringExtra("USER_NAME");
		userGroup = getIntent().getStringExtra("USER_GROUP");
		avatarUrl = getIntent().getStringExtra("AVATAR_URL");
		certifyUrl = getIntent().getStringExtra("CERTIFY_URL");
		rootLayout = new RelativeLayout(this);
		Logger.verbose(userId+":"+userName+":"+userGroup+":"+avatarUrl+":"+certifyUrl);
		// The header must be added first, because addProfileView places the profile below the view
		// with id 1000, which initHeader gives the header.
		initHeader();
		addProfileView();
		setContentView(rootLayout);
	}
	
	private void addProfileView(){
		profileView = new ThreadTabsAdapter(this, false,userId);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, 1000);
		rootLayout.addView(profileView, params);
	}

	private void initHeader(){
		headerLayout = new RelativeLayout(this);
		headerLayout.setBackgroundResource(R.drawable.ucenter_title_bg);
		// Id 1000 is the anchor for the profile view's BELOW rule.
		headerLayout.setId(1000);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,dpToPx(170));
		rootLayout.addView(headerLayout,params);
		//add topbar
		LayoutParams params0 = new LayoutParams(
				LayoutParams.MATCH_PARENT,loadDimensionPixelSize(R.dimen.action_bar_height));
		headerLayout.addView(createActionBar(),params0);
		
		// layout other
		buildHeaderContent();
	}
	
	@Override
	protected void onResume() {
		// Refreshes the profile content each time the activity resumes, including the first resume
		// after onCreate.
		if(profileView!=null){
			profileView.refresh();
		}
		super.onResume();
	}
	private void buildHeaderContent(){
		LinearLayout headerRoot = new LinearLayout(this);
		headerRoot.setOrientation(LinearLayout.VERTICAL);
		headerRoot.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=dpToPx(45);
		headerLayout.addView(headerRoot,params);
		
	 
		avatarView = new ImageView(this);
		// Default portrait in a 60dp square, shown until another image is set.
		avatarView.setImageResource(R.drawable.ic_head_portrait);
		int profileSize = dpToPx(60);
		headerRoot.addView(avatarView, profileSize, profileSize);
		
		
		RelativeLayout nameAndIcon = new RelativeLayout(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.topMargin = dpToPx(10);
		headerRoot.addView(nameAndIcon, params1);
		
		TextView nameView = new TextView(this);
		// Id 1001 lets the certification icon sit right of the centred name through RIGHT_OF.
		nameView.setId(1001);
		nameView.setText(userName);
		nameView.setLines(1);
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextColor(0xffffffff);
		nameView.setIncludeFontPadding(false);
		LayoutParams nameViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		nameAndIcon.addView(nameView, nameViewParams);
		
		
		certifyIcon = new ImageView(this);
		certifyIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Starts hidden and takes no space in the row.
		certifyIcon.setVisibility(View.GONE);
		LayoutParams accountIconParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		accountIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		accountIconParams.leftMargin = dpToPx(1);
		accountIconParams.addRule(RelativeLayout.RIGHT_OF,1001);
		nameAndIcon.addView(certifyIcon, accountIconParams);
		
		TextView groupView = new TextView(this);
		// userGroup is formatted into the user_group string; a missing extra passes null as the
		// argument.
		groupView.setText(getLocalizedFormat(R.string.user_group,new Object[]{userGroup}));
		groupView.setGravity(Gravity.CENTER);
		groupView.setTextColor(0xffd9daea);
		groupView.setLines(1);
		groupView.setIncludeFontPadding(false);
		LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		groupParams.topMargin = dpToPx(10);
		headerRoot.addView(groupView, groupParams);
	 
	}
	
	private ActionBarView createActionBar(){
		actionBar  = new ActionBarLayout(this);
		actionBar.setTitle("\t\t\t");
		// 0x0000 as an ARGB value has zero alpha, so the bar is transparent over the header
		// background.
		actionBar.setBackgroundColor(0x0000);
		actionBar.setBackListener((OnBackClickListener) this);
		actionBar.setListener(this);
		 // 非本人主页时添加发私信按钮
		if(AppPreferences.getInstance(this).getLoginState() != 1
				||!((""+userId).equals(AppPreferences.getInstance(this).getLoginUid()))){
			actionBar.addActionItem(
					new DisplayItem(1002,1002
							,null,R.drawable.bg_sign_btn,getLocalizedString(R.string.send_message)));
			actionBar.getActionView(1002).setTitleTextColor(0xffffffff);
		}
		actionBar.setupViews().setBackgroundResource(R.drawable.actionbar_left_userpage_selector);
		return actionBar;
	}
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void onActionItemClick(View v) {
	// The clicked view's tag must be a DisplayItem; its id picks the action.
	int actionId = ((DisplayItem)v.getTag()).getId();
	switch(actionId){
	case 1002:
		// When logged out, this activity listens on LoginManager and opens login with request code
		// 24; onForegroundChanged finishes the action afterwards.
		if(AppPreferences.getInstance(this).getLoginState() != 1){
			LoginManager.getInstance().addListener(this);
			Intent i = new Intent(this,UCLoginActivty.class);
			startActivityForResult(i, 24);
		}else
		 openSendMessage();
		break;
	 
	} 
	}
	private void openSendMessage(){
		// isSend gates messaging. When it is false, the message text from AppPreferences is shown
		// as a toast instead.
		if(AppPreferences.getInstance(this).isSend()){
			Intent i = new Intent();
			i.putExtra("USER_NAME", userName);
			i.putExtra("FROM", 2);
			i.setClass(this, SendMessageActivity.class);
			startActivity(i);
		}else {
			showToast(AppPreferences.getInstance(this).getMsg(), Toast.LENGTH_SHORT);
		}
	}

	public static Bitmap toCircleBitmap(UserPageActivity userPageActivity,Bitmap imageBitmap) {
		return userPageActivity.createCircleBitmap(imageBitmap);
	}
	/**
	 * Crops to a circle whose diameter is the shorter side. A filled circle is drawn first, then
	 * SRC_IN keeps image pixels only where that circle is opaque. The image is drawn at 0,0, so
	 * the kept part starts at the top-left: for 120x80 the diameter is 80 and the left 80 columns
	 * remain. With integer division, an odd diameter of 81 uses 40 as both centre and radius.
	 */
	private  Bitmap createCircleBitmap(final Bitmap imageBitmap) {
		final int avatarBackWidth = imageBitmap.getWidth();
		final int avatarBackHeight = imageBitmap.getHeight();
		final int avatarBackDiameter = avatarBackWidth <= avatarBackHeight ? avatarBackWidth 
				:avatarBackHeight;
		final Paint avatarPaint = new Paint();
		avatarPaint.setAntiAlias(true);
		final Bitmap output = Bitmap.createBitmap(avatarBackDiameter, avatarBackDiameter, 
				Bitmap.Config.ARGB_8888);
		final Canvas avatarCanvas = new Canvas(output);
		avatarCanvas.drawCircle(avatarBackDiameter/2, avatarBackDiameter/2, 
				avatarBackDiameter/2, avatarPaint);
		avatarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		avatarCanvas.drawBitmap(imageBitmap, 0, 0, avatarPaint);
		return output;
	}

	public static String getAvatarUrl(UserPageActivity userPageActivity) {
		return userPageActivity.avatarUrl ;
	}

	public static String getCertifyUrl(UserPageActivity userPageActivity) {
		return userPageActivity.certifyUrl;
	}

	public static float getAvatarScale() {
		return avatarScale ;
	}

	public static ImageView getAvatarView(UserPageActivity userPageActivity) {
		return userPageActivity.avatarView;
	}

	public static ImageView getCertifyIcon(UserPageActivity userPageActivity) {
		return userPageActivity.certifyIcon;
	}


	@Override
	public void onForegroundChanged(boolean isForeground) {
		if (isForeground) {
			LoginManager.getInstance().removeListener(this);
			if(("" + userId).equals(AppPreferences.getInstance(this).getLoginUid())){
				this.actionBar.setItemVisibility(1002, View.GONE);
			}else 
			openSendMessage();
		}
	}

	@Override
	public void onBackgroundChanged(boolean isForeground) {
	}


}
