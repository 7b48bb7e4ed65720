/*
 * Settings screen: it clears the cache through a confirmation dialog and a background task, opens
 * the feedback and about pages, checks for updates and toggles a preference checkbox. The update
 * flag is read from AppPreferences when the view is built and again on each check tap. The
 * activity registers with UpdateCheckNotifier in createContentView and unregisters in onDestroy,
 * and onUpdateChecked posts a runnable when a new version is reported. The cache dialog and its
 * view are created on first use and reused.
 */
package com.aldevio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import unnamed.ClearCacheRunnable;
import unnamed.UpdateCheckRunnable;
import unnamed.SettingCheckListener;
import unnamed.SetVisibilityRunnable;
import unnamed.ActionBarView;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.TrackPath;
import unnamed.UpdateCheckListener;
import unnamed.UpdateCheckNotifier;
import unnamed.TaskQueue;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener, UpdateCheckListener, OnBackClickListener {

    private Dialog clearCacheDialog;
    private View clearCacheView;
    private LinearLayout checkReminder;
    private CheckBox switchCheck;
    /**
     * Set and shown, non-cancelable, just before the cache task is queued. It is public, so code
     * holding the activity can reach it.
     */
    public LoadingDialog progressDialog = null;
    private boolean autoCheck;
    private boolean needUpdate;

    public static LinearLayout getCheckReminder(SettingActivity setttingactivity) {
        return setttingactivity.checkReminder;
    }

    public SettingActivity() {
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionbarlayout = new ActionBarLayout(this);
        actionbarlayout.setTitle(R.string.setting);
        return actionbarlayout;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public View createContentView() {
        // autoCheck sets the checkbox. needUpdate controls the reminder, and INVISIBLE keeps its
        // space in the layout, unlike GONE.
        autoCheck = AppPreferences.getInstance(this).isNetSwitch();
        needUpdate = AppPreferences.getInstance(this).isUpdateFlag();
        View tempView = LayoutInflater.from(this).inflate(R.layout.setting_layout, null);
        tempView.findViewById(R.id.clear_cache_layout).setOnClickListener(this);
        tempView.findViewById(R.id.feedback_layout).setOnClickListener(this);
        tempView.findViewById(R.id.check_update_layout).setOnClickListener(this);
        tempView.findViewById(R.id.about_layout).setOnClickListener(this);
        tempView.findViewById(R.id.check_update_layout).setOnClickListener(this);
        checkReminder = (LinearLayout)tempView.findViewById(R.id.check_reminder);
        checkReminder.setVisibility(needUpdate ? View.VISIBLE : View.INVISIBLE);
        switchCheck = (CheckBox)tempView.findViewById(R.id.switch_check);
        switchCheck.setChecked(autoCheck);
        switchCheck.setOnCheckedChangeListener(new SettingCheckListener(this));
        // This registration is paired with the removal in onDestroy.
        UpdateCheckNotifier.getInstance().addListener(this);
        return tempView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch(view.getId()) {
        case R.id.clear_cache_layout: 
            setupLayout();
            break;

        case R.id.feedback_layout: 
        	// A missing feedback forum id is sent as Integer.MIN_VALUE in string form, so the
        	// forum screen always receives both extras.
        	String tempStr = AppPreferences.getInstance(this).getFeedbackFid();
        		intent.setClass(this, ForumDetailsActivity.class); 
        		intent.putExtra("FORUM_ID", tempStr != null ? tempStr : String.valueOf(Integer.MIN_VALUE));
        		intent.putExtra("FORUM_TITLE", getLocalizedString(R.string.feedback));
        		startActivity(intent);
            break;

        case R.id.check_update_layout: 
            if(BBSApplication.isNetworkUnavailable()) {
                showToast(R.string.update_net_error_txt, Toast.LENGTH_SHORT);
                return;
            }
            // The flag is read again here, since a check may have finished after the view was
            // built. When an update is flagged, the update screen starts from the application
            // context, which needs FLAG_ACTIVITY_NEW_TASK, and any failure is only logged.
            needUpdate = AppPreferences.getInstance(this).isUpdateFlag();
            Logger.debug("SettingActivity isNeedUpdate:" + needUpdate + ",isEmptyData：" + AppConfig.getInstance().isVersionNameEmpty());
            if(needUpdate) {
                intent = new Intent(getApplicationContext(), BBSUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getApplicationContext().startActivity(intent);
                }
                catch(Exception exception) {
                    Logger.error(exception);
                }
            } else {
                // Without a flag, state 2 always gives the no update toast. State 0, or an empty
                // version name, queues a check with the current track path; for example, state 1
                // with an empty name starts a check. Any other state gives the no update toast.
                int i = AppPreferences.getInstance(this).getUpdateState();
                Logger.debug("SettingActivity state1:" + i);
                if(i == 2)
                    showToast(R.string.no_need_update, Toast.LENGTH_SHORT);
                else
                if(i == 0 || AppConfig.getInstance().isVersionNameEmpty()) {
                    showToast(R.string.checking_update, Toast.LENGTH_SHORT);
                    String s = TrackPath.getPath();
                    UpdateCheckRunnable updatecheckrunnable = new UpdateCheckRunnable(this, s);
                    TaskQueue.execute(updatecheckrunnable);
                } else {
                    showToast(R.string.no_need_update, Toast.LENGTH_SHORT);
                }
            }
            break;

        case R.id.about_layout: 
            // About opens only when a URL is stored; otherwise the tap does nothing.
            String aboutUrl = AppPreferences.getInstance(this).getAboutUrl();
            if(aboutUrl != null) {
                intent = new Intent(this, WapAboutActivity.class);
                intent.putExtra("ABOUT_URL", aboutUrl);
                startActivity(intent);
            }
            break;

        case R.id.btn_cancel: 
            if(clearCacheDialog != null)
                dismissDialogOnUi(clearCacheDialog);
            break;

        // Confirm closes the dialog, shows a non-cancelable progress dialog and then queues
        // ClearCacheRunnable.
        case R.id.btn_confirm: 
            if(clearCacheDialog != null)
                dismissDialogOnUi(clearCacheDialog);
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(R.string.set_clean_data_progress_des);
            progressDialog.show();
            TaskQueue.execute(new ClearCacheRunnable(this));
            break;
        }
    }

    /**
     * The view is attached only while it has no parent, because adding a view that already has a
     * parent throws. It is laid out at full width and wrap-content height (-1, -2).
     */
    private void setupLayout() {
        if(clearCacheView == null)
            createClearCacheView();
        if(clearCacheDialog == null)
            clearCacheDialog = new Dialog(this, R.style.Theme_dialog);
        (clearCacheDialog.getWindow()).setBackgroundDrawableResource(R.drawable.nothing);
        if(clearCacheView.getParent() == null)
            clearCacheDialog.setContentView(clearCacheView, new android.view.ViewGroup.LayoutParams(-1, -2));
        clearCacheDialog.show();
    }

    /**
     * Confirm and cancel both come back to onClick, which tells them apart by id.
     */
    private void createClearCacheView() {
        clearCacheView = View.inflate(this, R.layout.dia_clear_cache, null);
        clearCacheView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        clearCacheView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        UpdateCheckNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onUpdateChecked(boolean updateAvailable) {
        // Only a new version is handled; the visibility change is posted so it runs on the UI
        // thread.
        if(!updateAvailable || checkReminder == null)
            return;
        post(new SetVisibilityRunnable(this, updateAvailable));
    }


}
