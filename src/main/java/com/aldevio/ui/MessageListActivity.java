/*
 * Shows the user's messages inside a LoadingPageView (a MessageListEmptyView) that is told to load
 * as soon as the content view is created. loadMessages fetches the first 20 messages into a new
 * list, setupLayout reports whether any arrived, and createListView builds the list, adapter and
 * paging helper over that list. Helper classes read the page's state through the static accessors.
 * Returning from message screens with RESULT_OK resets the page and loads it again.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldevio.R;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ApiRequest;
import unnamed.DisplayItem;
import unnamed.LoadingPageView;
import unnamed.MessageListAdapter;
import unnamed.MessageListDataListener;
import unnamed.MessageListEmptyView;
import unnamed.MessageListLoadHelper;
import unnamed.MessageListRemoveListener;
import unnamed.MessageListRequest;
import unnamed.MessageListTouchListener;
import unnamed.OnBackClickListener;
import unnamed.AppPreferences;
import unnamed.TrackPath;

/**
 * 我的消息页
 * 
 * 
 */
public class MessageListActivity extends ActionBarActivity implements OnBackClickListener
{
    private MarketListView listView;
    /**
     * Replaced by a new list on each loadMessages call. The adapter built in createListView holds
     * whichever list existed at that moment.
     */
    private List messages;
    /**
     * Read from TrackPath in onCreate, before the base class's onCreate, and sent as the request
     * path in loadMessages.
     */
    private String userId;
    private MessageListAdapter adapter;
    private LoadingPageView listLayout;
    /**
     * Set only when a request fails with status 300, using the text the request wrote into its
     * error slot.
     */
    private String errorMessage;
    
    // Accessors used by the helper classes of this page
    public static String getErrorMessage(MessageListActivity activity)
    {
        return activity.errorMessage;
    }
    
    public static MessageListAdapter getAdapter(MessageListActivity activity)
    {
        return activity.adapter;
    }
    
    public static List getMessages(MessageListActivity activity)
    {
        return activity.messages;
    }
    
    public static LoadingPageView getListLayout(MessageListActivity activity)
    {
        return activity.listLayout;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        userId = TrackPath.getPath();
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View createContentView()
    {
        listLayout = new MessageListEmptyView(this, this);
        listLayout.load();
        return listLayout;
    }
    
    public boolean setupLayout()
    {
        // False when messages is null or empty.
        return null != messages && messages.size() > 0;
    }
    
    public View createListView()
    {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(loadColor(R.color.bg_gray));
        listView = new MarketListView(this);
        listView.setBackgroundColor(loadColor(R.color.bg_page));
        listView.setDivider(loadDrawable(R.drawable.divider_list_padding));
        listView.setRawTouchListener(new MessageListTouchListener(this));
        adapter = new MessageListAdapter(this, messages, listView);
        // The helper wraps the list view and is the view added to the layout, so the list is shown
        // through it.
        MessageListLoadHelper loadingHelper = new MessageListLoadHelper(this, this, listView, listView);
        adapter.setRemoveListener(new MessageListRemoveListener(this));
        listView.setAdapter(adapter);
        layout.addView(loadingHelper, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }
    
    public boolean loadMessages()
    {
        messages = new ArrayList();
        MessageListRequest request = new MessageListRequest(this);
        request.setListener(new MessageListDataListener(this));
        request.setPath(userId);
        String[] error = new String[1];
        // Asks for 20 items starting at offset 0. The request writes the items into messages and
        // any error text into error[0].
        request.setInput(0, 20).setOutput(messages, error).execute();
        boolean isOK = true;
        int errorCode = request.getStatusCode();
        // Status 200 succeeds. Any other status fails only if ApiRequest.isErrorCode accepts it,
        // and only 300 also records an error text. For example, a status that isErrorCode rejects
        // still returns true.
        if (200 != errorCode && ApiRequest.isErrorCode(errorCode))
        {
            if (errorCode == 300)
            {
                errorMessage = error[0];
            }
            isOK = false;
        }
        return isOK;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Request 16: on RESULT_OK the page is reset and reloaded; on any other result the
            // existing adapter is only redrawn, if it exists yet.
            case 16:
                if (resultCode == Activity.RESULT_OK)
                {
                    listLayout.showUnloaded();
                    listLayout.load();
                }
                else
                {
                    if (null != adapter)
                    {
                        notifyAdapterChanged(adapter);
                    }
                }
                break;
            // Request 17 comes from the send-message screen started in onActionItemClick. Only
            // RESULT_OK reloads the page.
            case 17:
                if (resultCode == Activity.RESULT_OK)
                {
                    listLayout.showUnloaded();
                    listLayout.load();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public ActionBarView createActionBar()
    {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(getLocalizedString(R.string.my_message));
        actionBar.setBackListener((OnBackClickListener)this);
        // Action item id 10 is the one onActionItemClick checks for.
        actionBar.addActionItem(new DisplayItem(10, 10, null, getLocalizedString(R.string.send_message)));
        return actionBar;
    }
    
    @Override
    public void onActionItemClick(View view)
    {
        super.onActionItemClick(view);
        int id = ((DisplayItem)view.getTag()).getId();
        if (id == 10)
        {
            // Whether sending is allowed comes from AppPreferences. When it is not, the toast
            // shows the preference's own message text.
            if (AppPreferences.getInstance(this).isSend())
            {
                Intent intent = new Intent();
                intent.setClass(this, SendMessageActivity.class);
                // FROM = 1 is passed to SendMessageActivity, and the result comes back under
                // request code 17.
                intent.putExtra("FROM", 1);
                startActivityForResult(intent, 17);
            }
            else
            {
                showToast(AppPreferences.getInstance(this).getMsg(), 0);
            }
        }
    }
    
    @Override
    public void onBackClick()
    {
        finish();
    }
    
}
