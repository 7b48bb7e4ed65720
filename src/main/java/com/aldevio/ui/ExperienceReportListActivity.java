/*
 * Lists the experience reports for one product, whose id arrives in the intent as PRODUCT_ID, in a
 * pull-to-refresh grid, with an action-bar button for writing a post. A PageContentLayout runs the
 * first load through loadList into dataList. createLoadedView then builds an adapter whose
 * fetchPage loads later pages for the same product. Pull-to-refresh reloads in the background and
 * posts the result to the UI thread, and event 200 replaces the adapter's data with a list passed
 * in args.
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
import unnamed.ReportListRequest;
import unnamed.TrackPath;
import unnamed.ThreadUtils;
import unnamed.ActionBarLayout;

public class ExperienceReportListActivity extends ReadRefreshActivity implements
		LoadResultChecker.OnLoadListener, PullToRefreshRecyclerView.OnRefreshListener {

	private ExperienceAdapter adapter;
	private List<CommonInfo> dataList = new ArrayList<CommonInfo>();
	/**
	 * Product whose reports are listed; -1 when the intent carries no PRODUCT_ID, and requests
	 * still send that value.
	 */
	private long productId;

	@Override
	protected int getPageId() {
		return 70254592;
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
						ExperienceReportListActivity.this);
				listView.setBackgroundColor(getLocalizedColor(R.color.bg_page));
				// Created with a null list and filled by updateData just below.
				adapter = new ExperienceAdapter(
						ExperienceReportListActivity.this, null,
						(GridLayoutManager) listView.getLayoutManager()) {
					@Override
					protected int fetchPage(List<ViewTypeInfo> loadedList,
							int start, int pageSize) {
						ReportListRequest req = new ReportListRequest(ExperienceReportListActivity.this);
						return req
								.setInput(start, pageSize, productId)
								.setOutput(loadedList).execute();
					}
				};
				// dataList can be refilled by a background refresh, so it is handed to the adapter
				// under the same monitor used by onRefresh and onEvent.
				synchronized (ExperienceReportListActivity.this) {
					adapter.updateData(dataList);
				}
				listView.addOnScrollListener(adapter.new ScrollListener());
				adapter.setPageId(getPageId());
				listView.setAdapter(adapter);
				final PullToRefreshRecyclerView refreshLayout = new PullToRefreshRecyclerView(
						ExperienceReportListActivity.this, listView);
				refreshLayout.init();
				refreshLayout
						.setOnRefreshListener(ExperienceReportListActivity.this);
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
	 * Loads the first 20 reports into dataList and returns false if LoadResultChecker reports
	 * failure. With showRefreshState true (pull-to-refresh), no load listener is set and
	 * executeRequest receives false.
	 */
	private boolean loadList(boolean showRefreshState) {
		ReportListRequest req = new ReportListRequest(this);
		if (!showRefreshState) {
			req.setOnLoadListener(this);
		}
		req.setPath(TrackPath.getPath());
		return !LoadResultChecker.isFailed(req
				.setInput(0, 20, productId).setOutput(
						dataList).executeRequest(!showRefreshState));

	}

	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.addItem(R.id.send_post, R.drawable.btn_edit_selector, null);

		actionBar.setTitle(getLocalizedString(R.string.experience_report_title));
		return actionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the id is in place before any base-class setup that may
		// build the content and load.
		productId = getIntent().getLongExtra("PRODUCT_ID", -1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActionItemClick(View view) {
		// Writing a post needs a login. runAfterLogin runs the wrapper for R.id.send_post, the
		// wrapper hands sendAction to PostActions.checkAndRun, and the event is tracked only when
		// sendAction actually runs.
		if (view.getId() == R.id.send_post) {
			final Runnable sendAction = new Runnable() {
				@Override
				public void run() {
					TrackPath.onEvent(ExperienceReportListActivity.this,
							70254594);
					Intent intent = new Intent(ExperienceReportListActivity.this,
							SendPostActivity.class);
					// The intent action tells SendPostActivity which list opened it.
					intent.setAction("from_experience_report_list");
					ExperienceReportListActivity.this.startActivity(intent);
				}
			};
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					PostActions.checkAndRun(ExperienceReportListActivity.this, sendAction);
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
							synchronized (ExperienceReportListActivity.this) {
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
					synchronized (ExperienceReportListActivity.this) {
						adapter.updateData((List<CommonInfo>) args[0]);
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
