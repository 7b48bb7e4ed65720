/*
 * Lists the entries of one theme whose id arrives in the THEME_ID extra, under a title from
 * THEME_TITLE. PageContentLayout drives the first load: loadContent fetches the first 20 entries
 * synchronously into themeList, hasContent checks that the list is not empty, and createLoadedView
 * builds a grid recycler whose adapter reads the same list, wrapped in pull-to-refresh. Pull
 * refresh repeats the request in the background and swaps the list's contents on the main thread.
 * themeList is assigned once in onCreate and afterwards only cleared and refilled.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.aldevio.R;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TrackPath;
import unnamed.ThreadUtils;
import unnamed.LoadResultChecker;
import unnamed.ThemeListRequest;
import unnamed.PullToRefreshRecyclerView;
import unnamed.ActionBarLayout;
import unnamed.ThemeListAdapter;
import unnamed.VoteListAdapter;
import unnamed.ActionBarView;
import unnamed.PageContentLayout;
import unnamed.Logger;

/**
 * 专题列表页
 *
 */
public class ThemeActivity extends VoteRefreshActivity implements PullToRefreshRecyclerView.OnRefreshListener {

	private int themeId;
	
	private List<ViewTypeInfo> themeList;

	private ThemeListAdapter themeAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		themeList = new ArrayList<ViewTypeInfo>();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createContentView() {
		PageContentLayout contentLayout = new PageContentLayout(this) {
			
			@Override
			public boolean loadContent(View contentView) {
				boolean success = true;
				// A missing extra yields Integer.MIN_VALUE and fails the check; any negative id is
				// rejected, while 0 is accepted.
				int themeId = getIntent().getIntExtra("THEME_ID", Integer.MIN_VALUE);
				if (themeId < 0 ) {
					Logger.error("专题列表页面  上一级页面传递来的专题ID有问题");
					success = false;
				} else {
					// The field is set only for a valid id; the adapter and later refreshes read
					// it.
					ThemeActivity.this.themeId = themeId;
					success = loadThemeData(themeId);
				}
				
				return success;
			}

			@Override
			public boolean hasContent() {
				if(null == themeList || themeList.size() <=0) {
					return false;
				}
				return true;
			}

			@Override
			public View createLoadedView() {
				BBSRecyclerView recyclerView = new BBSRecyclerView(ThemeActivity.this);
				recyclerView.setBackgroundColor(getLocalizedColor(R.color.bg_page));
				
				// The cast assumes BBSRecyclerView comes with a GridLayoutManager; any other
				// manager throws ClassCastException here.
				themeAdapter = new ThemeListAdapter(ThemeActivity.this, themeList, (GridLayoutManager) recyclerView.getLayoutManager());
				themeAdapter.setThemeId(themeId);
				themeAdapter.setSourceId(16748546);
				recyclerView.setAdapter(themeAdapter);
	            recyclerView.setISpanSizeLookup(themeAdapter.new SpanLookup());
	            
	            PullToRefreshRecyclerView pullLayout = new PullToRefreshRecyclerView(ThemeActivity.this, recyclerView);
				// With BOTH modes, a pull from either end triggers onRefresh, which reloads the
				// first page each time.
				pullLayout.setPullToRefreshMode(PullToRefreshRecyclerView.Mode.BOTH);
				pullLayout.init();
				pullLayout.setOnRefreshListener(ThemeActivity.this);
				return pullLayout;
			}
		};
		contentLayout.startLoading();
		return contentLayout;
	}
	
	private boolean loadThemeData(int themeId) {
		boolean success = true;
		List<ViewTypeInfo> details = new ArrayList<ViewTypeInfo>();
		
        ThemeListRequest task = new ThemeListRequest(this);
        // Requests offset 0, count 20 into a local list, so a failed request leaves themeList
        // unchanged.
        if (LoadResultChecker.isFailed(task.setParams(0, 20, themeId).setResultList(details).request())) {
        	success = false;
        }
        if (success) {
        	themeList.clear();
        	themeList.addAll(details);
        }
		return success;
	}

	public static void openTheme(int themeId) {
		// Only pushes the id onto TrackPath.
		TrackPath.push(themeId);
	}
	
	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout titleBar = new ActionBarLayout(this);
		titleBar.setTitle(getIntent().getStringExtra("THEME_TITLE"));
		return titleBar;	
	}
	
	@Override
	public void onRefresh(final PullToRefreshRecyclerView refreshView) {
		ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
            	// The request runs in the background into a local list; themeList, which the adapter
            	// reads, is changed and the adapter refreshed only in the posted main-thread step.
            	final List<ViewTypeInfo> details = new ArrayList<ViewTypeInfo>();
            	final boolean success = !LoadResultChecker.isFailed(new ThemeListRequest(ThemeActivity.this)
            			.setParams(0, 20, themeId).setResultList(details).request());
            	post(new Runnable() {
                    @Override
                    public void run() {
                    	if (success) {
                    		themeList.clear();
                    		themeList.addAll(details);
                    	}
                    	// The adapter gets the list and the refresh view its outcome on both
                    	// success and failure, so the spinner always stops.
                    	themeAdapter.setData(themeList);
                    	refreshView.finishRefresh(success);
                    }
                });
            }
        });
	}
	
	@Override
	public VoteListAdapter getVoteAdapter2() {
		// Null until createLoadedView has run, which is also why onResume checks for null.
		return themeAdapter;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(null != themeAdapter){
			themeAdapter.notifyResumed();
		}
	}
	
	@Override
	protected int getPageId() {
		return 28311552;
	}
}
