/*
 * Pull-to-refresh layout for the chat list that supplies its own two loading indicators, both
 * HeaderLoadingLayout instances.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.aldevio.ui.ChatActivity;

public class ChatPullRefreshView extends PullToRefreshLayout2 {
	final ChatActivity activity; 
	public ChatPullRefreshView( ChatActivity activity, Context context, ListView listView  ) {
		super( context, listView );
		this.activity = activity;
	}

   @Override
	protected AbstractTitleBar createHeaderLayout() {
		HeaderLoadingLayout header = new HeaderLoadingLayout( getContext() );
		// Starts INVISIBLE rather than GONE, so it keeps its space in the layout while hidden.
		header.setVisibility(View.INVISIBLE);
		return header;
	}
   @Override
	protected AbstractTitleBar createListHeaderLayout() {
		HeaderLoadingLayout footer = new HeaderLoadingLayout( getContext() );
		// Uses the same hidden starting state as the header indicator.
		footer.setVisibility(View.INVISIBLE);
		return footer;
	}
}
