/*
 * Download history screen. A PageContentLayout is added into the inflated layout and started at
 * once. Its loadData appends 50 blank DownloadHistoryItem entries to the shared downloadItems list
 * and reports success. createLoadedView binds that list to a DownloadHistoryAdapter in a recycler
 * view, with a text view as the adapter's empty view. The action bar has a title, an edit item
 * whose tap shows a toast, and a back handler that finishes the screen.
 */
package com.aldevio.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadHistoryItem;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.DownloadHistoryAdapter;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.PageContentLayout;

public class DownLoadHistory extends ActionBarActivity implements OnBackClickListener {
    /**
     * Shared by loadData, which appends to it, and the adapter built in createLoadedView; each
     * loadData call adds another 50 items.
     */
    List<DownloadHistoryItem> downloadItems = new ArrayList<DownloadHistoryItem>();
    private PageContentLayout emptyListView;

    @Override
    protected int getPageId() {
        return 0;
    }

    @Override
    public View createContentView() {
        View rootView =  View.inflate(this, R.layout.activity_down_load_history, null);
        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.activity_down_load_history);
        emptyListView = new PageContentLayout(DownLoadHistory.this) {
            @Override
            public boolean loadData(View contentView) {
                for (int i = 0; i < 50; i++) {
                    DownLoadHistory.this.downloadItems.add(new DownloadHistoryItem());
                }
                return true;
            }

            @Override
            public View createLoadedView() {
                BBSRecyclerView recyclerView = new BBSRecyclerView(DownLoadHistory.this);
                DownloadHistoryAdapter emptyAdapter = new DownloadHistoryAdapter(DownLoadHistory.this, downloadItems);
                recyclerView.setAdapter(emptyAdapter);
                TextView textView = new TextView(DownLoadHistory.this);
                textView.setText("暂无数据测试测试测试时");
                emptyAdapter.setEmptyView(textView);
                return recyclerView;
            }

            @Override
            public View createEmptyView() {
                // Reuses the default empty view and only changes its txt_no_content text.
                View emptyView = super.createEmptyView();
                ((TextView)emptyView.findViewById(R.id.txt_no_content)).setText("暂无数据");
                return emptyView;
            }
        };
        emptyListView.startLoading();
        // If the inflated layout lacks the activity_down_load_history view, the loading layout is
        // never attached, but the root view is still returned.
        if (contentLayout != null) {
            contentLayout.addView(emptyListView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return rootView;
    }


    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBarWidget = new ActionBarLayout(this);
        actionBarWidget.setTitle("历史下载");
        // The item uses the send_post id and the edit icon; the listener set below handles its
        // taps.
        actionBarWidget.addItem(R.id.send_post,R.drawable.btn_edit_selector, null);
        actionBarWidget.setBackListener(DownLoadHistory.this);
        actionBarWidget.setListener(new ActionListener() {
            @Override
            public void onActionItemClick(View v) {
                Toast.makeText(DownLoadHistory.this, "你是谁", Toast.LENGTH_LONG).show();
            }
        });
        return actionBarWidget;
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
