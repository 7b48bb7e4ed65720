/*
 * Lists experience shows in a pull-to-refresh grid, with an action-bar button for writing a post.
 * The sort order, keyword, title and request setup come from protected hooks;
 * ExperienceUserShowListActivity overrides the sort, keyword, title and loadList. A
 * PageContentLayout runs the first load through loadList into dataList. Later pages come through
 * the adapter's fetchPage, and pull-to-refresh reloads in the background and posts the result to
 * the UI thread.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ExperienceAdapter;
import unnamed.GridSpanAdapter;
import unnamed.LoadResultChecker;
import unnamed.PageContentLayout;
import unnamed.PostActions;
import unnamed.PullToRefreshRecyclerView;
import unnamed.ShowListRequest;
import unnamed.TrackPath;
import unnamed.ThreadUtils;
import unnamed.ActionBarLayout;

public class ExperienceShowListActivity extends ReadRefreshActivity implements
		LoadResultChecker.OnLoadListener, PullToRefreshRecyclerView.OnRefreshListener {

	private ExperienceAdapter adapter;
	private List<CommonInfo> dataList = new ArrayList<CommonInfo>();

	@Override
	protected int getPageId() {
		return 71303168;
	}

	@Override
	public View createContentView() {
		PageContentLayout root = new PageContentLayout(this) {

			@Override
			public boolean loadData(View loadDataTimestamp) {
				return loadList(false);
			}

			@Override
			public View createLoadedView() {
				final BBSRecyclerView listView = new BBSRecyclerView(
						ExperienceShowListActivity.this);

				listView.setBackgroundColor(getLocalizedColor(R.color.bg_page));
				// dataList can be refilled by a background refresh, so the adapter is created
				// under the same monitor used by onRefresh and onEvent.
				synchronized (ExperienceShowListActivity.this) {
					adapter = new ExperienceAdapter(ExperienceShowListActivity.this, dataList,
							(GridLayoutManager) listView.getLayoutManager()) {
						@Override
						protected int fetchPage(List<ViewTypeInfo> loadedList,
								int start, int pageSize) {
							ShowListRequest req = new ShowListRequest(ExperienceShowListActivity.this);
							// The sort type and keyword are read again for each page, so a keyword
							// changed by a subclass also applies to pages fetched later.
							return req
									.setInput(start, pageSize,
											getSortType(), getKeyword()).setOutput(loadedList)
									.execute();
						}
					};
				}
				
				listView.addOnScrollListener(adapter.new ScrollListener());
				adapter.setPageId(getPageId());
				listView.setAdapter(adapter);
				final PullToRefreshRecyclerView refreshLayout = new PullToRefreshRecyclerView(
						ExperienceShowListActivity.this, listView);
				refreshLayout.init();
				refreshLayout
						.setOnRefreshListener(ExperienceShowListActivity.this);
				refreshLayout.setPullToRefreshMode(PullToRefreshRecyclerView.Mode.BOTH);
				return refreshLayout;
			}

			@Override
			public boolean hasData() {
				return dataList.size() > 0;
			}

		};
		root.startLoad();
		return root;
	}

	/**
	 * Loads the first 20 shows into dataList and returns false if LoadResultChecker reports
	 * failure. With showRefreshState true (pull-to-refresh), no load listener is set and
	 * executeRequest receives false.
	 */
	protected boolean loadList(boolean showRefreshState) {
		ShowListRequest req = new ShowListRequest(this);
		if (!showRefreshState) {
			req.setOnLoadListener(this);
		}
		req.setInput(0, 20, getSortType(), getKeyword()).setOutput(
				dataList);
		// Runs after input and output are set and before execution, so an override can adjust the
		// finished request last.
		configureRequest(req);
		return !LoadResultChecker.isFailed(req.executeRequest(!showRefreshState));

	}

	protected void configureRequest(ShowListRequest request) {
		request.setPath(TrackPath.getPath());
	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.addItem(R.id.send_post, R.drawable.btn_edit_selector, null);

		actionBar.setTitle(getTitleText());
		return actionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected String getTitleText() {
		return getLocalizedString(R.string.experience_show_title);
	}

	@Override
	public void onActionItemClick(View view) {
		// Writing a post needs a login. runAfterLogin runs the wrapper, which hands sendAction to
		// PostActions.checkAndRun, and tracking happens only when sendAction runs.
		if (view.getId() == R.id.send_post) {
			final Runnable sendAction = new Runnable() {
				@Override
				public void run() {
					TrackPath.onEvent(ExperienceShowListActivity.this,
							71303170);
					Intent intent = new Intent(ExperienceShowListActivity.this,
							SendPostActivity.class);
					intent.setAction("from_experience_show");
					ExperienceShowListActivity.this.startActivity(intent);
				}
			};
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					PostActions.checkAndRun(ExperienceShowListActivity.this, sendAction);
				}
			};
			runAfterLogin(R.id.send_post, runnable);
		} else {
			super.onActionItemClick(view);
		}
	}

	@Override
	public void onRefresh(final PullToRefreshRecyclerView refreshView) {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				if (loadList(true) && !isFinishing()) {
					post(new Runnable() {
						public void run() {
							refreshView.finishRefresh(true);
							synchronized (ExperienceShowListActivity.this) {
								adapter.updateData(dataList);
							}
						}
					});
				} else if (!isFinishing()) {
					post(new Runnable() {
						public void run() {
							refreshView.finishRefresh(false);
						}
					});
				}
			}
		});
	}

	/**
	 * No keyword here; ShowListRequest receives null. The subclass supplies the search text.
	 */
	protected String getKeyword() {
		return null;
	}

	/**
	 * Sort type sent with every request; the subclass uses 2.
	 */
	protected int getSortType() {
		return 1;
	}

	@Override
	public void onFirstLoad() {
	}

	@Override
	public void onEvent(int eventId, final Object... args) {
		switch (eventId) {
		case 200: {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (ExperienceShowListActivity.this) {
						adapter.updateData(dataList);
					}
				}
			});
		}
		}
	}

	@Override
	protected GridSpanAdapter getListAdapter() {
		return adapter;
	}
}
