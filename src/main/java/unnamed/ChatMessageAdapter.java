package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.ChatActivity;
import com.aldevio.ui.widget.IconView;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first: the contact's on the left beside the contact's avatar,
 * the user's own (type 1) on the right. A long press offers to delete a message (DEL_MSG) at the
 * point the list was last touched; once the server removed it the sent-callback is told.
 */
public class ChatMessageAdapter extends BaseAdapter
        implements AdapterView.OnItemLongClickListener, PopupWindow.OnDismissListener {
    private final ChatActivity activity;
    private final ListView listView;
    /**
     * A copy of the screen's list taken on the UI thread, so the list can grow on a worker thread
     * between two updates without the rows changing under the ListView.
     */
    private List rows = new ArrayList();
    private boolean autoScroll = true;
    private OnMessageSentListener sentListener;
    private PopupWindow deletePopup;
    private float touchX;
    private float touchY;

    public ChatMessageAdapter(ChatActivity activity, List messages, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        // The list is copied here; later changes show only after setMessages or updateMessages.
        copyRows(messages);
        // The adapter takes over the list's long-click listener.
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Whether updateMessages moves the list to the newest message.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setMessageSentCallback(OnMessageSentListener listener) {
        sentListener = listener;
    }

    /**
     * Shows the given list from its newest message. Call on the UI thread.
     */
    public void setMessages(List messages) {
        copyRows(messages);
        notifyDataSetChanged();
        // ListView positions count header rows, so the header count is added before the row count.
        listView.setSelection(listView.getHeaderViewsCount() + getCount());
    }

    /**
     * Shows the messages again; may be called from any thread, the change is made on the UI
     * thread.
     */
    public void updateMessages(final List messages) {
        // runOnUiThread runs at once when already on the UI thread, otherwise it posts. The list
        // is copied when the runnable runs, not when this is called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copyRows(messages);
                notifyDataSetChanged();
                // With autoScroll off the user's place is kept, for example while reading older
                // messages.
                if (autoScroll) {
                    listView.setSelection(listView.getHeaderViewsCount() + getCount());
                }
            }
        });
    }

    /**
     * The raw screen point the list was last touched at.
     */
    public void handleScroll(float x, float y) {
        // A long press uses the last point given here, so the screen must report touches before
        // the press.
        touchX = x;
        touchY = y;
    }

    private void copyRows(List messages) {
        List copy = new ArrayList();
        if (messages != null) {
            // The copy locks the list itself; writers on other threads must lock the same list for
            // the copy to be consistent.
            synchronized (messages) {
                copy.addAll(messages);
            }
        }
        // rows is replaced whole, never changed in place, so each notify sees one fixed list.
        rows = copy;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position, such as a header row after the header shift, gives null; bind
        // shows an empty row for it.
        if (position < 0 || position >= rows.size()) {
            return null;
        }
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Own and contact rows never share a recycled view, because ChatRow fixes its layout side
        // when built.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo message = (MessageInfo) getItem(position);
        return message != null && message.getContactType() == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfo message = (MessageInfo) getItem(position);
        ChatRow row;
        if (convertView != null && convertView.getTag() instanceof ChatRow) {
            row = (ChatRow) convertView.getTag();
        } else {
            row = new ChatRow(getItemViewType(position) == 1);
        }
        row.bind(message);
        return row.view;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Long-click positions include header rows, so they are subtracted; a header or footer
        // gives null and no popup.
        MessageInfo message = (MessageInfo) getItem(position - listView.getHeaderViewsCount());
        // Only one popup shows at a time. Returning false leaves the press unhandled.
        if (message == null || (deletePopup != null && deletePopup.isShowing())) {
            return false;
        }
        final MessageInfo target = message;
        TextView delete = new TextView(activity);
        delete.setText(R.string.msg_delete);
        delete.setBackgroundColor(0xFFFFFFFF);
        delete.setTextColor(0xFF333333);
        // Padding is 12dp vertically and 24dp horizontally.
        int padding = activity.dpToPx(12.0F);
        delete.setPadding(padding * 2, padding, padding * 2, padding);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(target);
            }
        });
        deletePopup = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background lets outside touches dismiss the popup.
        deletePopup.setBackgroundDrawable(new ColorDrawable(0));
        deletePopup.setOutsideTouchable(true);
        deletePopup.setOnDismissListener(this);
        // The raw touch point is used as an offset from the window's top-left corner.
        deletePopup.showAtLocation(view, Gravity.LEFT | Gravity.TOP, (int) touchX, (int) touchY);
        return true;
    }

    @Override
    public void onDismiss() {
        // Clearing this on dismiss allows the next long press to open a popup.
        deletePopup = null;
    }

    /**
     * Deletes the message on the server, off the UI thread; its tag is the message id.
     */
    private void deleteMessage(final MessageInfo message) {
        if (deletePopup != null) {
            // The popup closes at once, before the server answers.
            deletePopup.dismiss();
        }
        TaskQueue.execute(new Runnable() {
            @Override
            public void run() {
                MessageRecord record = new MessageRecord();
                int code = new DeleteMsgProtocol(activity)
                        .setInput(message.getContactTag(), Integer.valueOf(message.getContactType()))
                        .setOutput(record).execute();
                // Success needs code 200 and state 1; otherwise the server's title is shown, or a
                // generic failure message.
                if (code == 200 && record.getState() == 1) {
                    if (sentListener != null) {
                        // The deletion is reported through the sent-callback, on the worker
                        // thread. The rows are not changed here, so the listener must refresh
                        // them.
                        sentListener.onMessageSent(message);
                    }
                } else if (!StringUtils.isEmpty(record.getTitle())) {
                    activity.showToast(record.getTitle(), 0);
                } else {
                    activity.showToast(R.string.delete_failed, 0);
                }
            }
        });
    }

    /**
     * One message row: the date above a bubble with the text, and the contact's avatar beside the
     * contact's messages.
     */
    private class ChatRow implements DrawableLoadListener {
        final View view;
        private final TextView dateView;
        private final TextView contentView;
        private final IconView avatarView;
        private String avatarKey;

        ChatRow(boolean own) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int margin = activity.getLocalizedDimension(R.dimen.chat_item_avatar_margin_start);
            layout.setPadding(margin, activity.dpToPx(8f), margin, activity.dpToPx(8f));
            dateView = new TextView(activity);
            dateView.setTextColor(activity.loadColor(R.color.chat_item_date));
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            dateView.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(dateView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout line = new LinearLayout(activity);
            line.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
            avatarView = new IconView(activity);
            int size = activity.dpToPx(40f);
            LinearLayout.LayoutParams lpAvatar = new LinearLayout.LayoutParams(size, size);
            lpAvatar.rightMargin = activity.dpToPx(8f);
            line.addView(avatarView, lpAvatar);
            avatarView.setVisibility(own ? View.GONE : View.VISIBLE);
            contentView = new TextView(activity);
            contentView.setTextColor(activity.loadColor(R.color.title_text_color));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            contentView.setBackgroundDrawable(activity.loadDrawable(
                    own ? R.drawable.chat_bubble_own : R.drawable.chat_bubble_contact));
            int padding = activity.dpToPx(10f);
            contentView.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpContent.topMargin = activity.dpToPx(4f);
            line.addView(contentView, lpContent);
            layout.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag lets getView find this row again from a convertView.
            layout.setTag(this);
            view = layout;
        }

        void bind(MessageInfo message) {
            dateView.setText(message == null ? null : message.getContactDate());
            contentView.setText(message == null ? null : message.getContactContent());
            ImageLoader loader = ImageLoader.getInstance(activity);
            if (avatarKey != null) {
                // The earlier avatar load is cancelled so a recycled row does not get the previous
                // contact's picture.
                loader.cancel(avatarKey, this);
            }
            avatarKey = message == null ? null : message.getUserIconUrl();
            // The default head shows until the avatar arrives, and stays for rows without one.
            avatarView.setIcon(activity.loadDrawable(R.drawable.ic_head_portrait));
            // Own rows hide the avatar and never load it.
            if (avatarView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(avatarKey)) {
                loader.load(avatarKey, this);
            }
        }

        @Override
        public Drawable getDrawable(Object key) {
            return DrawableCache.getLarge(key);
        }

        @Override
        public Drawable loadInBackground(Object key) {
            // The cache file name is the key's hashCode as decimal text, which can be negative,
            // for example "-12345".
            String filename = String.valueOf(key.hashCode());
            Drawable d = ImageLoader.getCachedDrawable(activity, filename, false);
            if (d == null) {
                d = ImageLoader.loadDrawable(activity, filename, (String) key, false);
            }
            return d;
        }

        @Override
        public boolean isValid(Object key) {
            // A load is dropped once this row is bound to another avatar URL.
            return key.equals(avatarKey);
        }

        @Override
        public void onLoadComplete(Object key, Drawable drawable) {
            if (drawable == null || !key.equals(avatarKey)) {
                return;
            }
            // The drawable is cached before it is shown, so other rows with the same URL get it
            // from memory.
            DrawableCache.putLarge(key, drawable);
            avatarView.setIcon(drawable);
        }
    }
}
