package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.ChatActivity;
import com.aldevio.ui.MessageListActivity;

import java.util.List;

/**
 * The user's conversations (MY_MSG_LIST), one MessageItemView each. A tap opens the chat; a long
 * press offers to delete the conversation, at the point last touched.
 */
public class MessageListAdapter extends PagedListAdapter
        implements AdapterView.OnItemLongClickListener, PopupWindow.OnDismissListener {
    private final MessageListActivity activity;
    private MessageRemoveCallback removeListener;
    private PopupWindow deletePopup;
    private float touchX;
    private float touchY;

    public MessageListAdapter(MessageListActivity activity, List messages, ListView listView) {
        super(activity, messages, listView);
        this.activity = activity;
        // The adapter installs itself as the long-press listener when it is built.
        listView.setOnItemLongClickListener(this);
    }

    public void setRemoveListener(MessageRemoveCallback listener) {
        removeListener = listener;
    }

    /**
     * The raw screen point the list was last touched at.
     */
    public void onScroll(float x, float y) {
        // Kept for the next long press, which places the popup at this point.
        touchX = x;
        touchY = y;
    }

    /**
     * True while the delete choice is shown for a row.
     */
    @Override
    public boolean isSelectable() {
        return deletePopup != null && deletePopup.isShowing();
    }

    @Override
    protected int loadPage(List result, int start, int count) {
        // The second output is a one-element String array for the request to fill.
        return new MessageListRequest(context).setInput(Integer.valueOf(start), Integer.valueOf(count))
                .setOutput(result, new String[1]).execute();
    }

    @Override
    protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
        MessageInfo message = (MessageInfo) getItem(position);
        MessageItemView view;
        // A recycled view is reused only if it is a MessageItemView; otherwise a new one is made.
        if (itemView instanceof MessageItemView) {
            view = (MessageItemView) itemView;
            view.setData(message);
        } else {
            view = new MessageItemView(context, message, this);
        }
        // bind runs on both paths, so reused and new views show the same message.
        view.bind(message);
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list position counts headers, so they are subtracted first; a header tap finds no
        // message and returns.
        MessageInfo message = (MessageInfo) getItem(position - getHeaderCount());
        if (message == null) {
            return;
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("ID_USER", message.getUserId());
        intent.putExtra("USERNAME", message.getUserName());
        intent.putExtra("ICON_URL", message.getUserIconUrl());
        intent.putExtra("ID_SESSION", message.getContactId());
        // An unread conversation makes the list reload when the chat closes.
        intent.putExtra("MESSAGE_LIST_NEED_REFRESH", !message.isMessageRead());
        // The chat's result comes back to the activity under request code 16.
        activity.startActivityForResult(intent, 16);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        MessageInfo message = (MessageInfo) getItem(position - getHeaderCount());
        // Ignored while a popup is showing, so only one delete choice is open at a time.
        if (message == null || isSelectable()) {
            return false;
        }
        TextView delete = new TextView(activity);
        delete.setText(R.string.msg_delete);
        delete.setBackgroundColor(0xFFFFFFFF);
        delete.setTextColor(0xFF333333);
        int padding = activity.dpToPx(12.0F);
        delete.setPadding(padding * 2, padding, padding * 2, padding);
        delete.setOnClickListener(new MessageDeleteClickListener(this, message));
        // Focusable, so the popup takes touches and the back key closes it.
        deletePopup = new PopupWindow(delete, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so touches outside can dismiss the popup.
        deletePopup.setBackgroundDrawable(new ColorDrawable(0));
        deletePopup.setOutsideTouchable(true);
        deletePopup.setOnDismissListener(this);
        deletePopup.showAtLocation(view, Gravity.LEFT | Gravity.TOP, (int) touchX, (int) touchY);
        return true;
    }

    @Override
    public void onDismiss() {
        // Clearing the field makes isSelectable false again.
        deletePopup = null;
    }

    /**
     * Deletes the conversation on the server, off the UI thread.
     */
    void deleteMessage(MessageInfo message) {
        if (deletePopup != null) {
            // The popup closes before the delete starts, so it cannot be tapped twice.
            deletePopup.dismiss();
        }
        TaskQueue.execute(new MessageDeleteTask(this, message));
    }

    /**
     * Back on the UI thread with the server's answer: state 1 removes the row, otherwise its
     * message is shown.
     */
    void onDeleteResult(MessageInfo message, int code, MessageRecord record) {
        // Removal needs both 200 and state 1; otherwise the server's title is shown, or the
        // generic text when it is empty.
        if (code == 200 && record.getState() == 1) {
            if (removeListener != null) {
                removeListener.onRemoved(message);
            }
        } else if (!StringUtils.isEmpty(record.getTitle())) {
            activity.showToast(record.getTitle(), 0);
        } else {
            activity.showToast(R.string.delete_failed, 0);
        }
    }

    BaseActivity2 getActivity() {
        return activity;
    }
}
