/*
 * Private message composer built entirely in code: a receiver field prefilled from USER_NAME and a
 * filtered content field, inside a ScrollView. The action item with id 10 checks the network and
 * that both fields are non-empty, then queues SendMessageTask. That task reads the fields and
 * state through the static accessors and can toggle the progress display with setSendingOf. Back
 * returns RESULT_CANCELED, and a result for request code 10 returns RESULT_OK and closes the
 * screen.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.DisplayItem;
import unnamed.FormatUtils;
import unnamed.InputCharFilter;
import unnamed.NetworkInfoUtils;
import unnamed.OnBackClickListener;
import unnamed.SendMessageTask;
import unnamed.SendProgressTask;
import unnamed.TaskQueue;
import unnamed.TrackPath;

public class SendMessageActivity extends ActionBarActivity implements OnBackClickListener {
    private EditText receiverEdit;
    private EditText contentEdit;
    /**
     * Taken from the FROM extra, 1 when absent, and exposed to the send task through
     * getFromSource.
     */
    private int fromSource;
    private String receiverName;
    private String senderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The sender id and the intent values are read before super.onCreate.
        senderId = TrackPath.getPath();
        // createContentView calls receiverName.length(), so this value must not be null.
        receiverName = FormatUtils.nullToDefault(getIntent().getStringExtra("USER_NAME"));
        fromSource = getIntent().getIntExtra("FROM", 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(loadColor(R.color.send_reply_bg));
        int padding = loadDimensionPixelSize(R.dimen.chat_item_avatar_margin_start);
        linearLayout.setPadding(padding, padding, padding, 0);
        TextView receiverText = new TextView(this);
        receiverText.setPadding(0, dpToPx(4.0F), 0, dpToPx(4.0F));
        receiverText.setText(getLocalizedString(R.string.message_receiver));
        receiverText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.text_size_20_pt));
        receiverText.setTextColor(loadColor(R.color.title_text_color));
        linearLayout.addView(receiverText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.receiverEdit = new EditText(this);
        this.receiverEdit.setBackgroundDrawable(loadDrawable(R.drawable.bg_posts_box));
        this.receiverEdit.setTextColor(loadColor(R.color.title_text_color));
        this.receiverEdit.setSingleLine();
        this.receiverEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.text_size_20_pt));
        this.receiverEdit.setPadding(dpToPx(8.0F), 0, dpToPx(8.0F), 0);
        this.receiverEdit.setText(receiverName);
        // Places the cursor after the prefilled name.
        this.receiverEdit.setSelection(receiverName.length());
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(this.receiverEdit, editParams);
        TextView contentText = new TextView(this);
        contentText.setPadding(0, dpToPx(4.0F), 0, dpToPx(4.0F));
        contentText.setText(getLocalizedString(R.string.message_content));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.text_size_20_pt));
        contentText.setTextColor(loadColor(R.color.title_text_color));
        linearLayout.addView(contentText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.contentEdit = new EditText(this);
        // When a receiver is already given, focus starts in the content field.
        if ((receiverName != null) && (receiverName.length() > 0)) {
            this.contentEdit.requestFocus();
        }
        this.contentEdit.setBackgroundDrawable(loadDrawable(R.drawable.bg_posts_box));
        this.contentEdit.setGravity(Gravity.TOP);
        this.contentEdit.setTextColor(loadColor(R.color.title_text_color));
        this.contentEdit.setPadding(dpToPx(8.0F), dpToPx(6.0F), dpToPx(6.0F), dpToPx(6.0F));
        // Content is capped at 1000 characters, and InputCharFilter is applied to every edit.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(1000);
        filters[1] = new InputCharFilter();
        this.contentEdit.setFilters(filters);
        // The content field has a fixed height of 250dp; the surrounding ScrollView lets the form
        // scroll.
        editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(250.0F));
        linearLayout.addView(this.contentEdit, editParams);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout view = new ActionBarLayout(this);
        view.setTitle(getLocalizedString(R.string.send_message));
        view.setBackListener(this);
        view.addActionItem(new DisplayItem(10, 10, null, getLocalizedString(R.string.message_send)));
        return view;
    }

    @Override
    public void onBackClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void setSending(boolean visible) {
        // The progress change is posted as a task, so it runs later on the UI thread.
        post(new SendProgressTask(this, visible));
    }

    @Override
    public void onActionItemClick(View view) {
        super.onActionItemClick(view);
        // The clicked view's tag must be a DisplayItem. Only id 10, the send item from
        // createActionBar, is handled.
        if (((DisplayItem) view.getTag()).getId() == 10) {
            // A network type of 0 is treated as offline, and the send stops with a toast.
            if (NetworkInfoUtils.getNetworkType(getApplicationContext()) == 0) {
                showToast(R.string.update_net_error_txt, Toast.LENGTH_SHORT);
                return;
            } else {
                // Lengths are checked untrimmed, so a field holding only spaces passes these
                // checks.
                if (receiverEdit.getText().toString().length() == 0) {
                    showToast(R.string.receive_null_tips, Toast.LENGTH_SHORT);
                } else if (contentEdit.getText().toString().length() == 0) {
                    showToast(R.string.message_content_null_tips, Toast.LENGTH_SHORT);
                } else {
                    TaskQueue.execute(new SendMessageTask(this));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 sets RESULT_OK and finishes. The case then falls into default, which
            // only returns; other codes are ignored.
            case 10 :
                setResult(Activity.RESULT_OK);
                finish();
            default :
                return;
        }
    }

    // Accessors used by the send task
    public static EditText getReceiverEdit(SendMessageActivity sendMessageActivity)   {
        return sendMessageActivity.receiverEdit;
    }

    public static void setSendingOf(SendMessageActivity sendMessageActivity, boolean sending)
    {
        sendMessageActivity.setSending(sending);
    }

    /**
     * The id read from TrackPath in onCreate, handed to the send task.
     */
    public static String getSenderId(SendMessageActivity sendMessageActivity)   {
        return sendMessageActivity.senderId;
    }

    public static int getFromSource(SendMessageActivity sendMessageActivity){
        return sendMessageActivity.fromSource;
    }

    public static EditText getContentEdit(SendMessageActivity sendMessageActivity){
        return sendMessageActivity.contentEdit;
    }

}
