/*
 * Loading page for MessageListActivity that hands content loading, list creation and the
 * has-content check to the activity, and swaps the default no-content text for a message-specific
 * string.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MessageListActivity;

public class MessageListEmptyView extends LoadingPageView {

    final MessageListActivity activity;

    public MessageListEmptyView(MessageListActivity messagelistactivity, Context context) {
        super(context);
        activity = messagelistactivity;
    }

    @Override
    public boolean loadContent(View view) {
        return activity.loadMessages();
    }

    @Override
    public View createContentView() {
        return activity.createListView();
    }

    @Override
    public boolean hasContent() {
        // The has-content answer is whatever the activity's setupLayout returns.
        return activity.setupLayout();
    }

    @Override
    public View createNoContentView() {
        // The base no-content view must hold txt_no_content for the cast and setText to work.
        View view = super.createNoContentView();
        ((TextView) view.findViewById(R.id.txt_no_content)).setText(getContext().getString(R.string.no_content_txt_msg));
        return view;
    }

    @Override
    public String getOfflineText() {
        return MessageListActivity.getErrorMessage(activity);
    }
}
