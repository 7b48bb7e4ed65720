package unnamed;

import android.view.View;

/**
 * The delete choice of a message row.
 */
class MessageDeleteClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageInfo message;

    MessageDeleteClickListener(MessageListAdapter adapter, MessageInfo message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // The message was captured when the popup was built, so the delete targets that row.
        adapter.deleteMessage(message);
    }
}
