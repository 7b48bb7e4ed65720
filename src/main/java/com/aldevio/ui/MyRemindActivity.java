/*
 * Lists the logged-in user's reminders of one kind, chosen by the intent action: "1" post replies,
 * "2" comment replies, "3" notifications. The loading page fetches the first 20 through
 * RemindListTask into reminds, and RemindAdapter fetches later pages with the same user id and
 * kind. Tapping a reminder sets its read field to 0 and opens the related post, except for type-1
 * reminders in the notification list, which are only redrawn. Returning from the post redraws the
 * list.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ApiRequest;
import unnamed.AppPreferences;
import unnamed.BaseActivity2;
import unnamed.ItemLifecycle;
import unnamed.ActionBarLayout;
import unnamed.LoadingPageView;
import unnamed.PagedListAdapter;
import unnamed.PullRefreshLayout;
import unnamed.RemindInfo;
import unnamed.RemindItemView;
import unnamed.RemindListTask;
import unnamed.RemindTypeItemView;

public class MyRemindActivity extends ActionBarActivity {
    private RemindAdapter adapter;
    /**
     * Filled by the first request and wrapped by the adapter; hasContent checks its size.
     */
    private ArrayList<RemindInfo> reminds = new ArrayList<RemindInfo>();
    private String remindType;
    /**
     * One-slot holder that the first request writes its error text into; the loading page returns
     * it as its offline text.
     */
    private String[] errorHolder = new String[1];
    private MyRemindActivity activity;
    /**
     * Set by requestReminds and reused by loadPage, so later pages ask for the same user.
     */
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action is read before super.onCreate; createActionBar parses it, so it has to be set
        // before the action bar is built.
        remindType = getIntent().getAction(); 
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View createContentView() {
        activity = this;
        LoadingPageView contentLayout = new LoadingPageView(this) {
            @Override
            public boolean loadContent(View container) {
                return requestReminds();
            }
            @Override
            public View createContentView() {
                return createListView();
            }

            @Override
            public boolean hasContent() {
                return reminds.size() > 0;
            }

            @Override
            public View createNoContentView() {
                return activity.inflate2(R.layout.no_remind_layout);
            }

            @Override
            public String getOfflineText() {
                return errorHolder[0];
            }
        };

        contentLayout.load();

        return contentLayout;
    } 

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        // The action is trimmed and parsed as an int, so a missing action or non-numeric text
        // throws. Values other than 1, 2 or 3 leave the title unset.
        int type = Integer.parseInt(remindType.trim());
        
        switch (type) {
        case 1:
            // 帖子回复
            actionBar.setTitle(R.string.post_reply);
            break;
        case 2:
            // 评论回复
            actionBar.setTitle(R.string.comment_reply);
            break;
        case 3:
            // 通知
            actionBar.setTitle(R.string.notification);
            break;
        default:
            break;
        }
        
        return actionBar;
    }   

    private boolean requestReminds() {
        RemindListTask task = new RemindListTask(this);
        userId = AppPreferences.getInstance(this).getLoginUid();
        // The first page is index 0 with 20 items.
        int state = task
                .setInput(
                        0,
                        20,
                        userId, remindType)
                .setOutput(reminds, errorHolder).execute();

        // The page reports success when the state is not an error code.
        return !ApiRequest.isErrorCode(state);
    }

    private View createListView() {
        MarketListView listView = new MarketListView(this);
        listView.setCacheColorHint(0);
        adapter = new RemindAdapter(this, reminds, listView);
        PullRefreshLayout pullRefreshLayout = new PullRefreshLayout(this, listView);
        pullRefreshLayout.setEnablePullToRefresh(false);

        // Paging is switched on whenever the first page returned anything, even fewer than 20
        // items.
        if (reminds.size() > 0) {
            adapter.setHasMore(true);
        } else {
            adapter.setHasMore(false);
        }
        
        listView.setAdapter(adapter);

        return pullRefreshLayout;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the post-details screen opened from onItemClick; on return the rows
        // are redrawn so the read field set on click shows.
        switch (requestCode) {
            case 1:
                if (adapter != null) {
                    notifyAdapterChanged(adapter);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Adapter over reminds. Its row views depend on remindType, and later pages come from
     * RemindListTask.
     */
    class RemindAdapter extends PagedListAdapter<RemindInfo> {

        public RemindAdapter(BaseActivity2 activity, List<? extends RemindInfo> items,
                ListView listView) {
            super(activity, items, listView);
        }
        
        public RemindInfo getReminder(int position) {
            return (RemindInfo) super.getItem(position);
        }
        
        @Override
        public Object getItem(int position) {
            return getReminder(position);
        }

        /**
         * Every row reports id 0; rows are found by position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions include header rows, so the header count is subtracted: with one
            // header, a tap at position 2 uses item 1.
            int baseIndex = getHeaderCount();
            if (position >= baseIndex) {
                // A type-1 reminder inside the notification list ("3") is not opened; it is only
                // redrawn below.
                final boolean isNotice = "3".equals(remindType)&&getItems().get((position - baseIndex)).getType()==1;
                // The read field is set to 0 before either branch, so both paths change it.
                getItems().get((position - baseIndex)).setRead(0);
                if (!isNotice) {
                    // The post screen gets a CommonInfo holding only the id and url. It is started
                    // with request code 1 so onActivityResult redraws the list.
                    CommonInfo info = new CommonInfo();
                    info.setId(getItems().get((position - baseIndex)).getPostId());
                    info.setPostUrl(getItems().get((position - baseIndex)).getPostUrl());
                    Intent intent = new Intent(MyRemindActivity.this, PostDetailsActivity.class);
                    intent.putExtra("POST_INFO", info);
                    startActivityForResult(intent, 1);
                }else if(isNotice){
                    notifyAdapterChanged(this);
                }
            }
        }

        
        @Override
        protected int loadPage(List<RemindInfo> items, int getPage, int pageSize) {
            // Uses the userId stored by requestReminds; getPage and pageSize come from the base
            // adapter.
            RemindListTask task = new RemindListTask(MyRemindActivity.this);
            return task.setInput(getPage, pageSize, userId, remindType).setOutput(items).execute();
        }

        @Override
        protected ItemLifecycle getItemView(int idx, ItemLifecycle itemView) {
            RemindInfo remind = getReminder(idx);
            ItemLifecycle remindView = null;
            // Notification lists use RemindTypeItemView, other lists use RemindItemView. A
            // recycled view of the other kind is not reused; a new one is created. Only
            // RemindItemView is given the adapter.
            if("3".equals(remindType)){
                if (itemView instanceof RemindTypeItemView) {
                    remindView = (RemindTypeItemView) itemView;
                    ((RemindTypeItemView)remindView).bind(remind);
                } else {
                    remindView = new RemindTypeItemView(MyRemindActivity.this, remind);
                }
            }else{
                if (itemView instanceof RemindItemView) {
                    remindView = (RemindItemView) itemView;
                    ((RemindItemView)remindView).bind(remind);
                } else {
                    remindView = new RemindItemView(MyRemindActivity.this, remind, this);
                }
            }
            return remindView;
        }
    }

    @Override
    protected int getPageId() {
        return 40894464;
    }
}
