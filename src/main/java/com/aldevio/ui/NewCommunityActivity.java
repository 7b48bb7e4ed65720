/*
 * Shows one forum group page, whose id arrives as the "ID" intent extra. ForumGroupLoader fills
 * forumGroups; the first group's name becomes the action-bar title, and the list goes to a
 * ForumGroupAdapter inside a BBSRecyclerView. PageContentLayout drives the page: startLoading
 * calls loadCommunity, hasData checks the list, and createLoadedView builds the view. A result
 * listener on the loader can deliver later data, which replaces the title and, once the adapter
 * exists, the adapter's groups. Both back paths just finish the activity.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldevio.R;
import com.aldevio.model.ForumGroupInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.ForumGroupAdapter;
import unnamed.ForumGroupLoader;
import unnamed.LoadResultChecker;
import unnamed.PageContentLayout;
import unnamed.TrackPath;
import unnamed.StringUtils;

public class NewCommunityActivity extends ActionBarActivity implements OnBackClickListener{

    private ActionBarActivity activity;
    private List<ForumGroupInfo> forumGroups;
    private ForumGroupAdapter forumAdapter;
    private ActionBarLayout actionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is available if that call leads to createActionBar,
        // which passes it to the action bar.
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPageId() {
        return 0x04C00000;
    }

    @Override
    public ActionBarView createActionBar() {
        // Kept in a field because the title is set only after data arrives, both in
        // createLoadedView and in the delayed result handler.
        actionBar = new ActionBarLayout(activity);
        actionBar.setBackListener(this);
        return actionBar;
    }


    @Override
    public View createContentView() {
        PageContentLayout pageContentLayout = new PageContentLayout(activity) {
            @Override
            public boolean loadData(android.view.View view) {
                return loadCommunity();
            }

            @Override
            public boolean hasData() {
                return forumGroups != null && forumGroups.size() > 0;
            }

            @Override
            public android.view.View createLoadedView() {
                // Relies on hasData having found a non-empty list; with an empty list, get(0)
                // would throw.
                actionBar.setTitle(forumGroups.get(0).getGroupName());
                BBSRecyclerView recyclerView = new BBSRecyclerView(activity);
                recyclerView.setBackgroundColor(activity.getLocalizedColor(R.color.bg_page));
                forumAdapter = new ForumGroupAdapter(activity, forumGroups);
                recyclerView.setAdapter(forumAdapter);
                return recyclerView;
            }
        };
        pageContentLayout.startLoading();
        return pageContentLayout;
    }

    @Override
    public void onBackClick() {
        finishActivity();
    }

    @Override
    protected boolean onBackKey() {
        finishActivity();
        return true;
    }

    public void finishActivity() {
        finish();
    }

    private boolean loadCommunity() {
        Intent forum = getIntent();
        String forumId = forum.getStringExtra("ID");
        // A missing or empty extra shows a toast and fails the load without creating a loader.
        if (StringUtils.isEmpty(forumId)) {
            showToast("没有收到专区id", 0);
            return false;
        } else {
            ForumGroupLoader forumGroupLoader = new ForumGroupLoader(activity);
            forumGroupLoader.setPath(TrackPath.getPath());
            // A new list on every call, so a retry starts from an empty result.
            this.forumGroups = new ArrayList<>();
            // execute returns a status code, and the return statement below turns it into the
            // success flag through LoadResultChecker.isError.
            int results = forumGroupLoader.setInput(new Object[]{forumId}).setOutput(forumGroups).execute();
            // 后续返回的数据延迟刷新标题和列表
            forumGroupLoader.setOnResultListener(new LoadResultChecker.OnResultListener() {
                @Override
                public void onResult(int result, final Object... data) {
                    // Handling is deferred by 300 ms; at that point a non-200 result, null data or
                    // an empty first list is ignored.
                    activity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (result != 200 || data == null) {
                                return;
                            }
                            // Copies data[0] into a new list, so later changes to the loader's
                            // list do not reach the title or the adapter.
                            final List<ForumGroupInfo> forum  = new ArrayList<>(((List<ForumGroupInfo>) data[0]));
                            if(forum.size() == 0)
                                return;
                            // The title and adapter updates run in a second runnable posted to the
                            // activity.
                            activity.post(new Runnable() {
                                @Override
                                public void run() {
                                    // forumAdapter exists only once createLoadedView has run;
                                    // before that only the title is updated.
                                    actionBar.setTitle(forum.get(0).getGroupName());
                                    if (forumAdapter != null)
                                        forumAdapter.setGroups(forum);
                                }
                            });
                        }
                    }, 300L);
                }

                @Override
                public void onCancel() {}
            });
            return (!LoadResultChecker.isError(results));
        }

    }
}
