/*
 * Chat screen for one conversation, opened with user id, name, icon URL and session id in the
 * intent. The base class builds an action bar titled with the name and a content area. In it a
 * reply bar is pinned to the bottom and a loading message page fills the rest, and the page's
 * pull-to-refresh list shows the shared messages list. fetchMessages fills that list through
 * ChatListProtocol, and helper classes reach private state through static accessors. submitReply
 * checks the network and the text before a send task runs on TaskQueue. Backing out returns
 * RESULT_OK only when needRefresh is set.
 */
package com.aldevio.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.AppPreferences;
import unnamed.ChatDataListener;
import unnamed.ChatMessagesPage;
import unnamed.ChatListProtocol;
import unnamed.ChatMessageAdapter;
import unnamed.ChatPullRefreshView;
import unnamed.ChatRefreshListener;
import unnamed.ChatSizeListener;
import unnamed.InputCharFilter;
import unnamed.InputFocusChangeListener;
import unnamed.InputTextWatcher;
import unnamed.LoadingPageView;
import unnamed.MessageInfo;
import unnamed.MessageSentCallback;
import unnamed.NetworkInfoUtils;
import unnamed.OnBackClickListener;
import unnamed.PullToRefreshLayout2;
import unnamed.SendButtonEnableRunnable;
import unnamed.SendMessageRunnable;
import unnamed.TaskQueue;
import unnamed.ApiRequest;
import unnamed.TrackPath;

@SuppressLint("NewApi")
public class ChatActivity extends ActionBarActivity implements View.OnClickListener, OnBackClickListener {
    /**
     * View ids are set by hand: the reply id is matched in onClick, and the bottom bar id anchors
     * the message page's ABOVE rule.
     */
    private final int replyButtonId = 9527;
    private final int bottomBarId = 9528;
    private EditText replyInput;
    private LoadingPageView messagePage;
    private Button replyButton;
    private String userId;
    private String username;
    private String iconUrl;
    private String sessionId;
    private List messages;
    private MarketListView messageList;
    private PullToRefreshLayout2 pullRefresh;
    private boolean needRefresh;
    private ChatMessageAdapter messageAdapter;
    private String requestId;

    /**
     * Static accessors give helper listeners and runnables access to private fields; loadMessages
     * forwards to runLoader.
     */
    public static List getMessages(ChatActivity instance) {
        return instance.messages;
    }

    public static boolean setNeedRefresh(ChatActivity instance, boolean needRefresh) {
        instance.needRefresh = needRefresh;
        return needRefresh;
    }

    public static ChatMessageAdapter getMessageAdapter(ChatActivity instance) {
        return instance.messageAdapter;
    }

    public static void loadMessages(ChatActivity instance, boolean must) {
        instance.runLoader(must);
    }

    public static LoadingPageView getMessagePage(ChatActivity instance) {
        return instance.messagePage;
    }

    public static MarketListView getMessageList(ChatActivity instance) {
        return instance.messageList;
    }

    public static Button getReplyButton(ChatActivity instance) {
        return instance.replyButton;
    }

    public static String getUsername(ChatActivity instance) {
        return instance.username;
    }

    public static String getUserId(ChatActivity instance) {
        return instance.userId;
    }

    public static EditText getReplyInput(ChatActivity instance) {
        return instance.replyInput;
    }

    public static String getIconUrl(ChatActivity instance) {
        return instance.iconUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every field is set before super.onCreate because the base onCreate builds the layout at
        // once: createActionBar reads username, and setupMessageList hands messages to the
        // adapter.
        requestId = TrackPath.getPath();
        userId = getIntent().getStringExtra("ID_USER");
        username = getIntent().getStringExtra("USERNAME");
        iconUrl = getIntent().getStringExtra("ICON_URL");
        sessionId = getIntent().getStringExtra("ID_SESSION");
        // Defaults to false when the extra is missing; onBackKey turns it into the activity
        // result.
        needRefresh = getIntent().getBooleanExtra("MESSAGE_LIST_NEED_REFRESH", false);
        messages = new ArrayList<MessageInfo>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(getLocalizedColor(R.color.search_layout_background));
        RelativeLayout.LayoutParams lpBottomBar = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpBottomBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View bottom = createBottomBar();
        bottom.setId(bottomBarId);
        layout.addView(bottom, lpBottomBar);
        RelativeLayout.LayoutParams lpContentView = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The message page sits above the bottom bar and fills the rest, with a 5dp gap.
        lpContentView.addRule(RelativeLayout.ABOVE, bottom.getId());
        messagePage = new ChatMessagesPage(this, this);
        messagePage.load();
        messagePage.setBackgroundColor(getLocalizedColor(R.color.search_layout_background));
        lpContentView.bottomMargin = dpToPx(5f);
        layout.addView(messagePage, lpContentView);
        setupMessageList();
        return layout;
    }

    /**
     * Wraps the list in the pull-to-refresh view and binds an adapter over the shared messages
     * list, with auto-scroll off.
     */
    private void setupMessageList() {
        messageList = new MarketListView(this);
        messageList.setDividerHeight(getLocalizedDimension(R.dimen.chat_item_divider_height));
        messageList.setHeaderDividersEnabled(false);
        messageList.setRawTouchListener(new ChatSizeListener(this));
        pullRefresh = new ChatPullRefreshView(this, this, messageList);
        pullRefresh.setHeaderHeight(loadDimensionPixelSize(R.dimen.message_chat_pull_refresh_height));
        pullRefresh.setOnRefreshListener(new ChatRefreshListener(this));
        messageAdapter = new ChatMessageAdapter(this, messages, messageList);
        messageAdapter.setAutoScroll(false);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setMessageSentCallback(new MessageSentCallback(this));
    }

    public boolean isPullLayoutEnabled() {
        return true;
    }

    /**
     * True when there are messages to show.
     */
    public boolean setupLayout() {
        return null != messages && messages.size() > 0;
    }

    public View createPullLayout() {
        RelativeLayout pullLayout = new RelativeLayout(this);
        // Hands the adapter the same message list object that fetchMessages fills.
        messageAdapter.setMessages(messages);
        pullLayout.addView(pullRefresh, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return pullLayout;
    }

    /**
     * The input and the reply button share a 40dp row; the input takes all the width left by the
     * fixed 60dp button and its 13dp margin.
     */
    private View createBottomBar() {
        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setBackgroundResource(R.drawable.bg_nav);
        int hPadding = getLocalizedDimension(R.dimen.chat_item_avatar_margin_start);
        bottomBar.setPadding(hPadding, dpToPx(11f), hPadding, dpToPx(11f));
        replyInput = new EditText(this);
        replyInput.setBackgroundDrawable(loadDrawable(R.drawable.bg_detail_box));
        replyInput.setGravity(Gravity.CENTER_VERTICAL);
        replyInput.setHint(getLocalizedString(R.string.message_hint_reply));
        replyInput.setHintTextColor(getLocalizedColor(R.color.chat_bottom_edit_text));
        replyInput.setTextColor(getLocalizedColor(R.color.chat_bottom_button_text_enable));
        replyInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16f));
        replyInput.setSingleLine();
        // The length filter stops typing at 1000 characters, while submitReply refuses lengths of
        // 1000 or more, so the longest reply sent is 999 characters.
        replyInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(1000),
                new InputCharFilter()
        });
        replyInput.setPadding(dpToPx(10f), 0, dpToPx(5f), 0);
        replyInput.setOnFocusChangeListener(new InputFocusChangeListener(this));
        replyInput.addTextChangedListener(new InputTextWatcher(this, null));
        LinearLayout.LayoutParams lpReplyInput = new LinearLayout.LayoutParams(0, dpToPx(40f), 1.0f);
        lpReplyInput.gravity = Gravity.CENTER;
        bottomBar.addView(replyInput, lpReplyInput);
        replyButton = new Button(this);
        replyButton.setText(getLocalizedString(R.string.message_reply));
        replyButton.setTextColor(getResources().getColorStateList(R.color.chat_btn_text_color));
        replyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18f));
        replyButton.setId(replyButtonId);
        replyButton.setBackgroundDrawable(loadDrawable(R.drawable.bg_detail_post_button));
        replyButton.setOnClickListener(this);
        replyButton.setGravity(Gravity.CENTER);
        replyButton.setEnabled(false);
        LinearLayout.LayoutParams lpReplyButton = new LinearLayout.LayoutParams(dpToPx(60f),
                dpToPx(40f));
        lpReplyButton.gravity = Gravity.CENTER;
        lpReplyButton.leftMargin = dpToPx(13f);
        bottomBar.addView(replyButton, lpReplyButton);
        return bottomBar;
    }

    public boolean fetchMessages(int operation, int size) {
        // The update time is saved before the request, whatever its outcome.
        AppPreferences.getInstance(this).saveChatUpdateTime(System.currentTimeMillis());
        ChatListProtocol protocol = new ChatListProtocol(this);
        protocol.setListener(new ChatDataListener(this));
        protocol.setPath(requestId);
        // For any operation above 0, the contact tag of the first loaded message is sent, so
        // messages must be non-empty then; operation 0 sends an empty tag.
        String contactTag = operation > 0 ? ((MessageInfo) messages.get(0)).getContactTag() : "";
        // The shared messages list is passed as the output target.
        protocol.setInput(operation, size, username, userId, sessionId, contactTag).setOutput(messages).execute();
        // Code 200 means success; any other code still counts as success unless ApiRequest classes
        // it as an error.
        int code = protocol.getStatusCode();
        if (200 == code) {
            return true;
        }
        return !ApiRequest.isErrorCode(code);
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(username);
        actionBar.setBackListener(this);
        return actionBar;
    }

    @Override
    public void onBackClick() {
        // The action bar's back button takes the same path as the back key, so the same result is
        // set.
        onBackKey();
    }

    @Override
    protected boolean onBackKey() {
        // needRefresh comes from the intent and can be changed by helpers through setNeedRefresh.
        if (needRefresh) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        return super.onBackKey();
    }

    private void runLoader(boolean scroll) {
        // Hands the flag to a SendButtonEnableRunnable posted through the base activity.
        post(new SendButtonEnableRunnable(this, scroll));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case replyButtonId:
                submitReply();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key release only, so one Enter press submits once; the event still goes on to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            submitReply();
        }
        return super.dispatchKeyEvent(event);
    }

    private void submitReply() {
        // A network type of 0 shows the network error toast and sends nothing.
        if (NetworkInfoUtils.getNetworkType(getApplicationContext()) == 0) {
            showToast(R.string.update_net_error_txt, Toast.LENGTH_SHORT);
        } else {
            String content = replyInput.getText().toString();
            int length = content.length();
            // Empty text and text of 1000 or more characters each get their own toast; only
            // lengths 1 to 999 reach the send task.
            if (0 == length) {
                showToast(R.string.reply_content_null_tips, Toast.LENGTH_SHORT);
            } else if (length >= 1000) {
                showToast(R.string.message_length_limit_tips, Toast.LENGTH_SHORT);
            } else {
                if (null != messages) {
                    // The send itself runs as a SendMessageRunnable on TaskQueue.
                    TaskQueue.execute(new SendMessageRunnable(this));
                }
            }
        }
    }
}
