/*
 * Pull-to-refresh wrapper for the message list. It allows pulling up only while the activity's
 * adapter reports itself as not selectable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.aldevio.ui.MessageListActivity;

public class MessageListLoadHelper extends PullToRefreshLayout {

	final MessageListActivity activity;

	public MessageListLoadHelper(MessageListActivity activity, Context context, View noContent, ListView listView) {
		super(context, noContent, listView);
		this.activity = activity;
	}

	@Override
	public boolean canPullUp() {
		return !MessageListActivity.getAdapter(activity).isSelectable();
	}
}
