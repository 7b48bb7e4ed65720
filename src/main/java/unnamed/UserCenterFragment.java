/*
 * Builds an account page: a sign button placed in the title bar and a menu layout whose views
 * switch between a logged-in and a logged-out form. Network work for signing, sign state, the
 * daily check and the avatar runs as tasks queued on TaskQueue, which report back through numbered
 * messages to the UserCenterHandler in handler or through post. Login changes reach the page from
 * LoginManager callbacks, AppPreferences value changes and activity results from the login screen.
 * Methods that touch views rely on createContentView having found them first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class UserCenterFragment extends TabPagerAdapter implements BitmapCallback,
        android.view.View.OnClickListener,
        UpdateCheckListener, StateListener, ValueChangeListener {

    private ImageView noticeReminder;
    private ImageView draftReminder;
    private RelativeLayout menuLayout;
    /**
     * Latest avatar bitmap, written by loadAvatar, AvatarLoadTask and onBitmapLoaded; message 4
     * draws it rounded into headImage.
     */
    Bitmap avatar;
    ImageView updateReminder;
    /**
     * Login state as last drawn by refreshUserInfo or reset by onBackgroundChanged; onShow
     * compares it with the stored state to catch a logout that happened while hidden.
     */
    public boolean loggedIn;
    private LinearLayout userInfoLayout;
    ImageView headImage;
    /**
     * Cached bubble time, reread on every shouldRemindSign call.
     */
    private long lastCheckTime;
    private TextView usernameView;
    private TextView scoreView;
    private TextView goldcoinView;
    /**
     * Created in createContentView with id 5, the case onClick routes to onSignClick.
     */
    TextView signButton;
    AppConfig accountState;
    /**
     * Update-available flag from AppConfig, reread in createContentView and on each message 3.
     */
    boolean needRemind;
    /**
     * Receives codes 1 to 4 from tasks and listeners: score, user info, reminders, avatar.
     */
    Handler handler;
    /**
     * Registered with the host activity in onShow and removed in onHide, so activity results are
     * seen only while the page is shown.
     */
    final LoginResultListener resultListener = new LoginResultListener(this);

    /**
     * These static bridges let UserCenterHandler reach the private reminder and tab methods.
     */
    static void showNoticeReminder(UserCenterFragment fragment, boolean visible) {
        fragment.setNoticeReminderVisible(visible);
    }

    static void showDraftReminder(UserCenterFragment fragment, boolean visible) {
        fragment.setDraftReminderVisible(visible);
    }

    static void updateMainTabs(UserCenterFragment fragment, boolean pendingRefresh) {
        fragment.refreshMainTabs(pendingRefresh);
    }

    /**
     * Starts as logged out; the handler is created here, before any task can send to it.
     */
    public UserCenterFragment(MainActivity mainActivity, boolean showTabs) {
        super(mainActivity, showTabs);
        loggedIn = false;
        accountState = AppConfig.getInstance();
        needRemind = false;
        handler = new UserCenterHandler(this);
        setLayoutFlags(View.GONE);
    }

    @Override
    public ActionBarView createNaviBar() {
        TitleBarView titleBar = new TitleBarView(getHostActivity());
        titleBar.setTitle(R.string.top_navi_me);
        return titleBar;
    }

    @Override
    public boolean onTabSelected(int position, View loadingView) {
        return true;
    }

    @Override
    public View createContentView(int position) {
        // The sign button is added to the title bar container from setupViews, not to the menu
        // layout, so actionBar must be a TitleBarView such as createNaviBar returns.
        signButton = new TextView(activity);
        signButton.setId(5);
        signButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getLocalizedDimension(R.dimen.text_size_20_pt));
        signButton.setTextColor(activity.getLocalizedColorStateList(R.color.text_color_selector));
        // Horizontal padding of 20 dp, converted to pixels by dpToPx.
        int horizontalPadding = activity.dpToPx(20F);
        signButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        signButton.setBackgroundResource(R.drawable.actionbar_right_selector);
        signButton.setGravity(Gravity.CENTER_VERTICAL);
        signButton.setText(R.string.sign);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        signButton.setLayoutParams(layoutParams);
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
        // The dot's visibility as inflated is saved as the need-show-bubble preference before any
        // reminder logic changes it.
        if (updateReminder != null) {
            AppPreferences.getInstance(activity).saveNeedShowBub(updateReminder.getVisibility() == View.VISIBLE);
        }
        // The update dot appears only when AppConfig reports an update and shouldRemindSign finds
        // the last bubble time far enough back.
        if (needRemind && shouldRemindSign()) {
            showUpdateReminder(needRemind);
        }
        // Registration with UpdateCheckNotifier happens only here; onHide unregisters it.
        UpdateCheckNotifier.getInstance().addListener(this);
        noticeReminder = (ImageView) menuLayout.findViewById(R.id.notice_reminder);
        draftReminder = (ImageView) menuLayout.findViewById(R.id.draft_reminder);
        signButton.setOnClickListener(this);
        // refreshUserInfo reads menuLayout, headImage and signButton, so it must come after they
        // are set above.
        refreshUserInfo();
        // A stored login state of 1 also starts the daily check and the avatar load.
        if (AppPreferences.getInstance(activity).getLoginState() == 1) {
            checkDailyStatus();
            loadAvatar();
        }
        return menuLayout;
    }

    /**
     * Redraws the page for the stored login state and registers with LoginManager; runs on
     * creation and for each message 2. Logged out hides the sign button and user info, shows the
     * login area and makes the head background unclickable; logged in also queues SignInfoTask.
     */
    final void refreshUserInfo() {
        LoginManager.getInstance().addListener(this);
        userInfoLayout = (LinearLayout) menuLayout.findViewById(R.id.userinfo_layout);
        if (AppPreferences.getInstance(activity).getLoginState() != 1) {
            signButton.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            menuLayout.findViewById(R.id.unlogin_layout).setVisibility(View.VISIBLE);
            headImage.setImageResource(R.drawable.ic_head_portrait);
            menuLayout.findViewById(R.id.bg_head).setClickable(false);
            loggedIn = false;
        } else {
            loadSignStatus();
            signButton.setVisibility(View.VISIBLE);
            menuLayout.findViewById(R.id.unlogin_layout).setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            usernameView = (TextView) userInfoLayout.findViewById(R.id.username);
            scoreView = (TextView) userInfoLayout.findViewById(R.id.score);
            goldcoinView = (TextView) userInfoLayout.findViewById(R.id.goldcoin);
            // Sign state 1 shows the signed label and disables the button; any other value
            // restores the sign label and enables it.
            if (AppPreferences.getInstance(activity).getSignState() == 1) {
                signButton.setText(R.string.signed_reminder);
                signButton.setEnabled(false);
            } else {
                signButton.setText(R.string.sign);
                signButton.setEnabled(true);
            }
            String accountName = AppPreferences.getInstance(activity).getAccount();
            // A blank account name falls back to the getLand value.
            if (StringUtils.isEmpty(accountName, true)) {
                accountName = AppPreferences.getInstance(activity).getLand();
            }
            usernameView.setText(accountName);
            loggedIn = true;
            // refreshScore needs the score and gold views found just above, so it must stay after
            // those lookups.
            refreshScore();
            menuLayout.findViewById(R.id.bg_head).setOnClickListener(this);
        }
    }

    private void setNoticeReminderVisible(boolean visible) {
        if (noticeReminder != null) {
            noticeReminder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showUpdateReminder(boolean visible) {
        post(new ReminderVisibilityTask(this, visible));
    }

    private void setDraftReminderVisible(boolean visible) {
        if (draftReminder != null) {
            draftReminder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void refreshMainTabs(boolean pendingRefresh) {
        BaseActivity2 hostActivity = getHostActivity();
        if (hostActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) hostActivity;
            mainActivity.setPendingRefresh(pendingRefresh);
            android.widget.BaseAdapter adapter = mainActivity.setupLayout();
            mainActivity.notifyAdapterChanged(adapter);
        }
    }

    private void checkDailyStatus() {
        TaskQueue.execute(new SignCheckTask(this));
    }

    // 重设积分和金币
    protected void refreshScore() {
        // Each line is a label followed by the value in color #ffa841; for example a user point of
        // 120 renders the label and then 120 in that color.
        scoreView.setText(Html.fromHtml(String.format("%s<font color=\"#ffa841\">%s</font>", "\u79ef\u5206",
                AppPreferences.getInstance(activity).getUserPoint())));
        goldcoinView.setText(Html.fromHtml(String.format("%s<font color=\"#ffa841\">%s</font>", "\u91d1\u5e01",
                AppPreferences.getInstance(activity).getLoginGold())));
    }

    /**
     * Tries the local bitmap for the stored avatar URL first and draws it rounded; a miss queues
     * AvatarLoadTask, which draws later through message 4.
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
    public void onPageChanged(int position) {
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // arg1 is 1 only when the notice dot exists and is visible, so the handler keeps it
            // shown while recomputing the draft dot and tab state; a null dot gives 0.
            int noticeShown = noticeReminder != null ? (noticeReminder.getVisibility() != View.VISIBLE ? 0 : 1) : 0;
            Message message = handler.obtainMessage(3, noticeShown, 0);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bg_head:
            // Every login-related screen registers this page first, so login callbacks come back
            // here.
            LoginManager.getInstance().addListener(this);
            UcMyMaterialActivity.addMaterial(this);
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
                // An access key of 0 blocks the draft box with a toast; any other value opens it
                // and clears the draft dot.
                if (AppPreferences.getInstance(activity).getAccessKey() == 0) {
                    activity.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u8fd9\u4e48\u505a", Toast.LENGTH_SHORT);
                } else {
                    Intent draftsIntent = new Intent(activity, MyDraftBox.class);
                    activity.startActivity(draftsIntent);
                    setDraftReminderVisible(false);
                }
            } else {
                LoginManager.getInstance().addListener(this);
                Intent loginIntent = new Intent(activity, UCLoginActivty.class);
                // Each login-gated entry uses its own request code from 4369 to 4372 so
                // onLoginResult can reopen the same screen after login.
                activity.startActivityForResult(loginIntent, 4372);
            }
            break;
        case R.id.mypost_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                Intent postsIntent = new Intent(activity, MySubjectAndCommentActivity.class);
                activity.startActivity(postsIntent);
            } else {
                LoginManager.getInstance().addListener(this);
                Intent loginIntent = new Intent(activity, UCLoginActivty.class);
                activity.startActivityForResult(loginIntent, 4371);
            }
            break;
        case R.id.favorite_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                Intent favoritesIntent = new Intent(activity, MyFavoritePost.class);
                activity.startActivity(favoritesIntent);
            } else {
                LoginManager.getInstance().addListener(this);
                Intent loginIntent = new Intent(activity, UCLoginActivty.class);
                activity.startActivityForResult(loginIntent, 4369);
            }
            break;
        case R.id.notice_layout:
            if (AppPreferences.getInstance(activity).getLoginState() == 1) {
                setNoticeReminderVisible(false);
                Intent messagesIntent = new Intent(activity, MessageListActivity.class);
                activity.startActivity(messagesIntent);
            } else {
                LoginManager.getInstance().addListener(this);
                Intent loginIntent = new Intent(activity, UCLoginActivty.class);
                activity.startActivityForResult(loginIntent, 4370);
            }
            break;
        case R.id.setting_layout:
            activity.startActivity(new Intent(activity, SettingActivity.class));
            // Opening settings clears a visible update dot and saves the current time as bubble
            // time, so shouldRemindSign returns false until the interval passes again.
            if (updateReminder.getVisibility() == View.VISIBLE) {
                showUpdateReminder(false);
                AppPreferences.getInstance(activity).saveBubbleTime(System.currentTimeMillis());
            }
            break;
        // 5 is the id given to the sign button in createContentView.
        case 5:
            onSignClick();
            break;
        }
    }

    /**
     * Logged-out users are sent to login, offline users get a toast, and only in the remaining
     * case is SignTask queued.
     */
    private void onSignClick() {
        if (AppPreferences.getInstance(activity).getLoginState() != 1) {
            LoginManager.getInstance().addListener(this);
            activity.startActivity(new Intent(activity, UCLoginActivty.class));
        } else if (BBSApplication.isNetworkUnavailable()) {
            activity.showToast(R.string.network_inavailable, Toast.LENGTH_SHORT);
        } else {
            signIn();
        }
    }

    /**
     * Queues SignInfoTask, which sends message 3 with the notice state.
     */
    private void loadSignStatus() {
        TaskQueue.execute(new SignInfoTask(this));
    }

    private void signIn() {
        TaskQueue.execute(new SignTask(this));
    }

    /**
     * When loginSucceeded is true, the user info is redrawn and this listener is unregistered.
     */
    @Override
    public void onForegroundChanged(boolean loginSucceeded) {
        Logger.info((new StringBuilder()).append("==== loginResult result:").append(loginSucceeded).toString());
        if (loginSucceeded) {
            handler.sendEmptyMessage(2);
            LoginManager.getInstance().removeListener(this);
        }
    }

    /**
     * On logout, message 2 redraws the logged-out layout and message 3 refreshes the reminders;
     * clearCooId runs and loggedIn is reset. The sign button is hidden at once rather than waiting
     * for message 2.
     */
    @Override
    public void onBackgroundChanged(boolean loggedOut) {
        if (loggedOut) {
            signButton.setVisibility(View.GONE);
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(3);
            AppPreferences.getInstance(getHostActivity()).clearCooId();
            loggedIn = false;
        }
    }

    /**
     * The dot is only ever turned on here; a false result leaves an existing dot as it is.
     */
    @Override
    public void onUpdateChecked(boolean updateAvailable) {
        if (updateAvailable && shouldRemindSign())
            showUpdateReminder(updateAvailable);
    }

    /**
     * True when more than 0x5265c00 milliseconds have passed since the saved bubble time; a bubble
     * time saved just now gives false.
     */
    final boolean shouldRemindSign() {
        lastCheckTime = AppPreferences.getInstance(activity).getBubbleTime();
        return System.currentTimeMillis() - lastCheckTime > 0x5265c00L;
    }

    /**
     * Only RESULT_OK with one of the four login request codes is handled; everything else
     * returns false.
     */
    boolean onLoginResult(int requestCode, int resultCode, Intent data) {
        boolean handled;
        handled = true;
        if (resultCode != Activity.RESULT_OK) {
            handled = false;
        } else {
            // Each request code reopens the screen whose click started the login: 4369 favorites,
            // 4370 messages, 4371 posts, 4372 drafts.
            if (requestCode == 4369) {
                Intent favoritesIntent = new Intent(activity, MyFavoritePost.class);
                activity.startActivity(favoritesIntent);
            } else if (requestCode == 4370) {
                Intent messagesIntent = new Intent(activity, MessageListActivity.class);
                activity.startActivity(messagesIntent);
            } else if (requestCode == 4371) {
                Intent postsIntent = new Intent(activity, MySubjectAndCommentActivity.class);
                activity.startActivity(postsIntent);
            } else if (requestCode == 4372) {
                // The draft box repeats the access key check from onClick after login.
                if (AppPreferences.getInstance(activity).getAccessKey() == 0) {
                    activity.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u8fd9\u4e48\u505a", Toast.LENGTH_SHORT);
                } else {
                    Intent draftsIntent = new Intent(activity, MyDraftBox.class);
                    activity.startActivity(draftsIntent);
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void onHide() {
        // Saves whether the update dot is showing, then detaches the result and update-check
        // listeners; the AppPreferences listener stays until onRelease.
        if (updateReminder != null) {
            AppPreferences.getInstance(activity).saveNeedShowBub(updateReminder.getVisibility() == View.VISIBLE);
        }
        getHostActivity().removeActivityResultListener(resultListener);
        UpdateCheckNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onShow() {
        // Re-attaches the activity result and preferences listeners on each show.
        getHostActivity().addActivityResultListener(resultListener);
        AppPreferences.getInstance(activity).addListener(this);
        // Still logged in since the last draw: rerun the daily check and the avatar load.
        if (AppPreferences.getInstance(activity).getLoginState() == 1 && loggedIn) {
            checkDailyStatus();
            loadAvatar();
        }
        // Logged out while hidden: message 2 redraws the logged-out layout.
        if (AppPreferences.getInstance(activity).getLoginState() != 1 && loggedIn) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onRelease() {
        // Pairs with the preferences listener added in onShow.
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
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * The bitmap is kept even when views are gone; drawing and removeMaterial run only while
     * headImage and activity exist.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        avatar = bitmap;
        if (headImage != null && activity != null) {
            headImage.setImageBitmap(RegisterValidator.toRoundBitmap(avatar));
            UcMyMaterialActivity.removeMaterial((BitmapCallback) null);
        }
    }

    @Override
    public void onValueChanged(String key, Object oldValue, Object newValue) {
        // Changes are ignored until refreshUserInfo has drawn a logged-in state.
        if (loggedIn) {
            // A LOGIN_STATE of 1 restarts the daily check and avatar load, any other integer
            // redraws through message 2, and a non-integer value does nothing.
            if ("LOGIN_STATE".equals(key) && (newValue instanceof Integer)) {
                if (((Integer) newValue).intValue() == 1) {
                    checkDailyStatus();
                    loadAvatar();
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else if ("ACCOUNT".equals(key)) {
                // A renamed account: the user info is redrawn with the new name.
                handler.sendEmptyMessage(2);
            }
        }
    }
}
