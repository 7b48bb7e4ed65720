package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.ui.MainActivity;
import com.aldevio.ui.MessageListActivity;
import com.aldevio.ui.MyDraftBox;
import com.aldevio.ui.MyFavoritePost;
import com.aldevio.ui.MySubjectAndCommentActivity;
import com.aldevio.ui.SettingActivity;
import com.aldevio.ui.UCLoginActivty;
import com.aldevio.ui.UcMyMaterialActivity;
import com.aldevio.ui.UcregisterAvtivity;

/**
 * The "me" tab: login state, sign-in button, reminders for notices, drafts and updates, and the
 * avatar.
 */
public class UserCenterFragment extends TabPagerAdapter implements BitmapCallback,
        android.view.View.OnClickListener,
        UpdateCheckListener, StateListener, ValueChangeListener {

    private ImageView noticeReminder;
    private ImageView draftReminder;
    private RelativeLayout menuLayout;
    Bitmap avatar;
    ImageView updateReminder;
    public boolean loggedIn;
    private LinearLayout userInfoLayout;
    ImageView headImage;
    private long lastCheckTime;
    private TextView usernameView;
    private TextView scoreView;
    private TextView goldcoinView;
    TextView signButton;
    AppConfig accountState;
    boolean needRemind;
    Handler handler;
    final LoginResultListener resultListener = new LoginResultListener(this);

    static void showNoticeReminder(UserCenterFragment fragment, boolean visible) {
        fragment.setNoticeReminderVisible(visible);
    }

    static void showDraftReminder(UserCenterFragment fragment, boolean visible) {
        fragment.setDraftReminderVisible(visible);
    }

    static void updateMainTabs(UserCenterFragment fragment, boolean flag) {
        fragment.refreshMainTabs(flag);
    }

    /**
     * The handler is created here, so tasks queued later can always post back through it.
     */
    public UserCenterFragment(MainActivity mainactivity, boolean flag) {
        super(mainactivity, flag);
        loggedIn = false;
        accountState = AppConfig.getInstance();
        needRemind = false;
        handler = new UserCenterHandler(this);
        setLayoutFlags(8);
    }

    @Override
    public ActionBarView createNaviBar() {
        TitleBarView actionbarview = new TitleBarView(getHostActivity());
        actionbarview.setTitle(R.string.top_navi_me);
        return actionbarview;
    }

    @Override
    public boolean onTabSelected(int i, View view) {
        return true;
    }

    @Override
    public View createContentView(int i) {
        // Id 5 matches the sign case in onClick.
        signButton = new TextView(activity);
        signButton.setId(5);
        signButton.setTextSize(0, activity.getLocalizedDimension(R.dimen.text_size_20_pt));
        signButton.setTextColor(activity.getLocalizedColorStateList(R.color.text_color_selector));
        int j = activity.dpToPx(20F);
        signButton.setPadding(j, 0, j, 0);
        signButton.setBackgroundResource(R.drawable.actionbar_right_selector);
        // Gravity 16 is vertical centering.
        signButton.setGravity(16);
        signButton.setText(R.string.sign);
        // -2 and -1 are wrap-content width and match-parent height.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -1);
        signButton.setLayoutParams(layoutparams);
        ((TitleBarView) actionBar).setupViews().addView(signButton);
        needRemind = accountState.isUpdateAvailable();
        menuLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ucenter_layout, null);
        menuLayout.findViewById(R.id.mypost_layout).setOnClickListener(this);
        menuLayout.findViewById(R.id.favorite_layout).setOnClickListener(this);
        menuLayout.findViewById(R.id.draftbox_layout).setOnClickListener(this);
        menuLayout.findViewById(R.id.notice_layout).setOnClickListener(this);
        menuLayout.findViewById(R.id.setting_layout).setOnClickListener(this);
        menuLayout.findViewById(R.id.login_btn).setOnClickListener(this);
        menuLayout.findViewById(R.id.register_btn).setOnClickListener(this);
        menuLayout.findViewById(R.id.username).setOnClickListener(this);
        headImage = (ImageView) menuLayout.findViewById(R.id.img_head);
        updateReminder = (ImageView) menuLayout.findViewById(R.id.update_reminder);
        if (updateReminder != null) {
            // Stores whether the update bubble is visible when the layout is inflated.
            AppPreferences.getInstance(activity).saveNeedShowBub(updateReminder.getVisibility() == 0);
        }
        // The bubble is shown only when a reminder is pending and more than a day has passed since
        // it was last dismissed.
        if (needRemind && shouldRemindSign()) {
            showUpdateReminder(needRemind);
        }
        UpdateCheckNotifier.getInstance().addListener(this);
        noticeReminder = (ImageView) menuLayout.findViewById(R.id.notice_reminder);
        draftReminder = (ImageView) menuLayout.findViewById(R.id.draft_reminder);
        signButton.setOnClickListener(this);
        refreshUserInfo();
        // Login state 1 means logged in; status and avatar are loaded only then.
        if (AppPreferences.getInstance(activity).getLoginState() == 1) {
            checkDailyStatus();
            loadAvatar();
        }
        return menuLayout;
    }

    /**
     * Switches the layout between logged-out and logged-in views; it also runs again for handler
     * message 2.
     */
    final void refreshUserInfo() {
        LoginManager.getInstance().addListener(this);
        userInfoLayout = (LinearLayout) menuLayout.findViewById(R.id.userinfo_layout);
        // Logged out: the sign button and user info are hidden, the default head is shown and the
        // head is not clickable.
        if (AppPreferences.getInstance(activity).getLoginState() != 1) {
            signButton.setVisibility(8);
            userInfoLayout.setVisibility(8);
            menuLayout.findViewById(R.id.unlogin_layout).setVisibility(0);
            headImage.setImageResource(R.drawable.ic_head_portrait);
            menuLayout.findViewById(R.id.bg_head).setClickable(false);
            loggedIn = false;
        } else {
            loadSignStatus();
            signButton.setVisibility(0);
            menuLayout.findViewById(R.id.unlogin_layout).setVisibility(8);
            userInfoLayout.setVisibility(0);
            usernameView = (TextView) userInfoLayout.findViewById(R.id.username);
            scoreView = (TextView) userInfoLayout.findViewById(R.id.score);
            goldcoinView = (TextView) userInfoLayout.findViewById(R.id.goldcoin);
            if (AppPreferences.getInstance(activity).getSignState() == 1) {
                signButton.setText(R.string.signed_reminder);
                signButton.setEnabled(false);
            } else {
                signButton.setText(R.string.sign);
                signButton.setEnabled(true);
            }
            String s = AppPreferences.getInstance(activity).getAccount();
            // Falls back to getLand when the account name is empty or blank.
            if (StringUtils.isEmpty(s, true)) {
                s = AppPreferences.getInstance(activity).getLand();
            }
            usernameView.setText(s);
            loggedIn = true;
            refreshScore();
            menuLayout.findViewById(R.id.bg_head).setOnClickListener(this);
        }
    }

    private void setNoticeReminderVisible(boolean flag) {
        if (noticeReminder != null) {
            noticeReminder.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showUpdateReminder(boolean flag) {
        post(new ReminderVisibilityTask(this, flag));
    }

    private void setDraftReminderVisible(boolean flag) {
        if (draftReminder != null) {
            draftReminder.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void refreshMainTabs(boolean flag) {
        BaseActivity2 baseactivity2 = getHostActivity();
        if (baseactivity2 instanceof MainActivity) {
            MainActivity mainactivity = (MainActivity) baseactivity2;
            mainactivity.setPendingRefresh(flag);
            android.widget.BaseAdapter flag1 = mainactivity.setupLayout();
            mainactivity.notifyAdapterChanged(flag1);
        }
    }

    private void checkDailyStatus() {
        TaskQueue.execute(new SignCheckTask(this));
    }

    // 重设积分和金币
    protected void refreshScore() {
        scoreView.setText(Html.fromHtml(String.format("%s<font color=\"#ffa841\">%s</font>", "\u79ef\u5206",
                AppPreferences.getInstance(activity).getUserPoint())));
        goldcoinView.setText(Html.fromHtml(String.format("%s<font color=\"#ffa841\">%s</font>", "\u91d1\u5e01",
                AppPreferences.getInstance(activity).getLoginGold())));
    }

    /**
     * A cached local bitmap is used first; otherwise a background download is queued.
     */
    private void loadAvatar() {
        avatar = ApiClient.loadLocalBitmap(AppPreferences.getInstance(activity).getAvatarUrl());
        if (avatar != null) {
            headImage.setImageBitmap(RegisterValidator.toRoundBitmap(avatar));
        } else {
            TaskQueue.execute(new AvatarLoadTask(this));
        }
    }

    @Override
    public void onPageChanged(int i) {
    }

    /**
     * Message 3 carries the notice dot's visibility in arg1, 1 meaning shown, so the reminders are
     * recomputed.
     */
    @Override
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        if (i == View.VISIBLE) {
            int j = noticeReminder != null ? (noticeReminder.getVisibility() != View.VISIBLE ? 0 : 1) : 0;
            Message message = handler.obtainMessage(3, j, 0);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bg_head:
            LoginManager.getInstance().addListener(this);
            UcMyMaterialActivity.addMaterial((BitmapCallback) this);
            activity.startActivity(new Intent(activity, UcMyMaterialActivity.class));
            break;
        case R.id.register_btn:
            LoginManager.getInstance().addListener(this);
            activity.startActivity(new Intent(activity, UcregisterAvtivity.class));
            break;
        case R.id.login_btn:
            LoginManager.getInstance().addListener(this);
            activity.startActivity(new Intent(activity, UCLoginActivty.class));
            break;
        case R.id.username:
            LoginManager.getInstance().addListener(this);
            activity.startActivity(new Intent(activity, UcMyMaterialActivity.class));
            break;
        case R.id.draftbox_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                // An access key of 0 blocks the draft box with a no-permission toast.
                if (AppPreferences.getInstance(activity).getAccessKey() == 0) {
                    activity.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u8fd9\u4e48\u505a", 0);
                } else {
                    Intent intent5 = new Intent(activity, MyDraftBox.class);
                    activity.startActivity(intent5);
                    setDraftReminderVisible(false);
                }
            } else {
                LoginManager.getInstance().addListener(this);
                Intent intent4 = new Intent(activity, UCLoginActivty.class);
                // Request codes 4369 to 4372 let onActivityResult reopen the chosen page after
                // login.
                activity.startActivityForResult(intent4, 4372);
            }
            break;
        case R.id.mypost_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                Intent intent1 = new Intent(activity, MySubjectAndCommentActivity.class);
                activity.startActivity(intent1);
            } else {
                LoginManager.getInstance().addListener(this);
                Intent intent = new Intent(activity, UCLoginActivty.class);
                activity.startActivityForResult(intent, 4371);
            }
            break;
        case R.id.favorite_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                Intent intent3 = new Intent(activity, MyFavoritePost.class);
                activity.startActivity(intent3);
            } else {
                LoginManager.getInstance().addListener(this);
                Intent intent2 = new Intent(activity, UCLoginActivty.class);
                activity.startActivityForResult(intent2, 4369);
            }
            break;
        case R.id.notice_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                setNoticeReminderVisible(false);
                Intent intent7 = new Intent(activity, MessageListActivity.class);
                activity.startActivity(intent7);
            } else {
                LoginManager.getInstance().addListener(this);
                Intent intent6 = new Intent(activity, UCLoginActivty.class);
                activity.startActivityForResult(intent6, 4370);
            }
            break;
        case R.id.setting_layout:
            activity.startActivity(new Intent(activity, SettingActivity.class));
            // Opening settings hides the update bubble and records the time, which restarts the
            // one-day wait.
            if (updateReminder.getVisibility() == View.VISIBLE) {
                showUpdateReminder(false);
                AppPreferences.getInstance(activity).saveBubbleTime(System.currentTimeMillis());
            }
            break;
        case 5:
            onSignClick();
            break;
        }
    }

    private void onSignClick() {
        if (AppPreferences.getInstance(activity).getLoginState() != 1) {
            LoginManager.getInstance().addListener(this);
            activity.startActivity(new Intent(activity, UCLoginActivty.class));
        } else if (BBSApplication.isNetworkUnavailable()) {
            activity.showToast(R.string.network_inavailable, 0);
        } else {
            signIn();
        }
    }

    private void loadSignStatus() {
        TaskQueue.execute(new SignInfoTask(this));
    }

    private void signIn() {
        TaskQueue.execute(new SignTask(this));
    }

    /**
     * A true flag means login succeeded: the user info is redrawn and this listener is
     * unregistered.
     */
    @Override
    public void onForegroundChanged(boolean flag) {
        Logger.info((new StringBuilder()).append("==== loginResult result:").append(flag).toString());
        if (flag) {
            handler.sendEmptyMessage(2);
            LoginManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onBackgroundChanged(boolean flag) {
        if (flag) {
            signButton.setVisibility(View.GONE);
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(3);
            AppPreferences.getInstance(getHostActivity()).clearCooId();
            loggedIn = false;
        }
    }

    @Override
    public void onUpdateChecked(boolean updateAvailable) {
        if (updateAvailable && shouldRemindSign())
            showUpdateReminder(updateAvailable);
    }

    /**
     * 0x5265c00 is 86,400,000 ms, that is 24 hours since the bubble was last dismissed.
     */
    final boolean shouldRemindSign() {
        lastCheckTime = AppPreferences.getInstance(activity).getBubbleTime();
        return System.currentTimeMillis() - lastCheckTime > 0x5265c00L;
    }

    /**
     * Only RESULT_OK (-1) with one of the four login request codes is handled; everything else
     * returns false.
     */
    boolean onLoginResult(int i, int j, Intent intent) {
        boolean flag;
        flag = true;
        if (j != -1) {
            flag = false;
        } else {
            if (i == 4369) {
                Intent intent3 = new Intent(activity, MyFavoritePost.class);
                activity.startActivity(intent3);
            } else if (i == 4370) {
                Intent intent2 = new Intent(activity, MessageListActivity.class);
                activity.startActivity(intent2);
            } else if (i == 4371) {
                Intent intent1 = new Intent(activity, MySubjectAndCommentActivity.class);
                activity.startActivity(intent1);
            } else if (i == 4372) {
                if (AppPreferences.getInstance(activity).getAccessKey() == 0) {
                    activity.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u8fd9\u4e48\u505a", 0);
                } else {
                    Intent intent4 = new Intent(activity, MyDraftBox.class);
                    activity.startActivity(intent4);
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onHide() {
        // Persists the bubble visibility so it survives hiding the page.
        if (updateReminder != null) {
            AppPreferences.getInstance(activity).saveNeedShowBub(updateReminder.getVisibility() == View.VISIBLE);
        }
        getHostActivity().removeActivityResultListener(resultListener);
        UpdateCheckNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onShow() {
        getHostActivity().addActivityResultListener(resultListener);
        AppPreferences.getInstance(activity).addListener(this);
        // Refreshes only when already logged in before and still logged in.
        if (AppPreferences.getInstance(activity).getLoginState() == 1 && loggedIn) {
            checkDailyStatus();
            loadAvatar();
        }
        // Redraws the logged-out view if the login ended while the page was hidden.
        if (AppPreferences.getInstance(activity).getLoginState() != 1 && loggedIn) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onRelease() {
        AppPreferences.getInstance(activity).removeListener(this);
    }

    @Override
    public int getPageFlags() {
        return 0x400000;
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return "";
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        avatar = bitmap;
        if (headImage != null && activity != null) {
            headImage.setImageBitmap(RegisterValidator.toRoundBitmap(avatar));
            // Passes null to removeMaterial, not this fragment.
            UcMyMaterialActivity.removeMaterial((BitmapCallback) null);
        }
    }

    @Override
    public void onValueChanged(String s, Object obj, Object obj1) {
        // Login-state changes are ignored until the page has shown the logged-in view once.
        if (loggedIn) {
            if ("LOGIN_STATE".equals(s) && (obj1 instanceof Integer)) {
                if (((Integer) obj1).intValue() == 1) {
                    checkDailyStatus();
                    loadAvatar();
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else if ("ACCOUNT".equals(s)) {
                // A renamed account: the user info is redrawn with the new name.
                handler.sendEmptyMessage(2);
            }
        }
    }
}
