/*
 * Shows a pull-to-refresh grid of experience products filtered by a category chosen from the
 * action bar's "more" drop-down. A PageContentLayout runs the first load through loadList, which
 * fills viewTypeList and titleList. createLoadedView then builds the adapter, rebuilds the
 * drop-down from titleList and sets the load-more flags. Pull-to-refresh reruns loadList on a
 * background thread and posts the result to the UI thread, while later pages come through the
 * inner adapter's fetchPage. The lists and the adapter are read under the activity's monitor, and
 * category 0 switches paging to a five-item mode keyed on view type 7.
 */
package com.aldevio.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.TitleInfo;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.DisplayItem;
import unnamed.ExperienceAdapter;
import unnamed.GridSpanAdapter;
import unnamed.LoadResultChecker;
import unnamed.OnMenuItemSelectedListener;
import unnamed.PageContentLayout;
import unnamed.ProductListRequest;
import unnamed.PullToRefreshRecyclerView;
import unnamed.TrackPath;
import unnamed.ThreadUtils;
import unnamed.ActionBarLayout;

public class ExperienceProductListActivity extends ReadRefreshActivity
		implements LoadResultChecker.OnLoadListener, PullToRefreshRecyclerView.OnRefreshListener,
		OnMenuItemSelectedListener {
	private ExperienceAdapter adapter;
	private List<ViewTypeInfo> viewTypeList = new ArrayList<ViewTypeInfo>();
	private List<TitleInfo> titleList = new ArrayList<TitleInfo>();
	/**
	 * The category being listed, sent with every request. It is set from the id of the picked
	 * drop-down sub-item, and 0 is the default category tested by isDefaultCategory.
	 */
	private int categoryId = 0;

	@Override
	public View createContentView() {
		PageContentLayout root = new PageContentLayout(this) {

			@Override
			public boolean loadData(View loadDataTimestamp) {
				// The first load passes showRefreshState false, so the request reports to this
				// activity as its OnLoadListener and executeRequest receives true.
				return loadList(false);
			}

			@Override
			public View createLoadedView() {
				final BBSRecyclerView listView = new BBSRecyclerView(
						ExperienceProductListActivity.this);
				listView.setBackgroundColor(getLocalizedColor(R.color.bg_page));
				// A background refresh can refill the lists, so building the menu, creating the
				// adapter and setting its flags share the monitor used by onRefresh and onEvent.
				synchronized (ExperienceProductListActivity.this) {
					updateTitleMenu();
					adapter = new ExperienceProductListAdapter(
							ExperienceProductListActivity.this, viewTypeList,
							(GridLayoutManager) listView.getLayoutManager());
					// Must follow the adapter's construction, because updateSelection sets flags
					// on the adapter.
					updateSelection(viewTypeList);
				}
				listView.addOnScrollListener(adapter.new ScrollListener());
				adapter.setPageId(69206016);
				listView.setAdapter(adapter);
				final PullToRefreshRecyclerView refreshLayout = new PullToRefreshRecyclerView(
						ExperienceProductListActivity.this, listView);
				refreshLayout.init();
				refreshLayout
						.setOnRefreshListener(ExperienceProductListActivity.this);
				refreshLayout.setPullToRefreshMode(PullToRefreshRecyclerView.Mode.BOTH);
				return refreshLayout;
			}

			@Override
			public boolean hasData() {
				return viewTypeList.size() > 0;
			}
		};
		root.startLoad();
		return root;
	}

	/**
	 * Loads the first page into viewTypeList and titleList and returns true unless
	 * LoadResultChecker reports failure. With showRefreshState true (pull-to-refresh), no load
	 * listener is set and executeRequest receives false. The page size is 5 for the default
	 * category and 20 otherwise, matching the adapter's getPageSize.
	 */
	private boolean loadList(boolean showRefreshState) {
		ProductListRequest req = new ProductListRequest(this);
		if (!showRefreshState) {
			req.setOnLoadListener(this);
		}
		req.setPath(TrackPath.getPath());
		int pageSize = isDefaultCategory() ? 5 : 20;
		return !LoadResultChecker.isFailed(req
				.setInput(0, pageSize, categoryId)
				.setOutput(viewTypeList, titleList).executeRequest(!showRefreshState));

	}

	@Override
	public ActionBarView createActionBar() {
		// Registered here so that picks from the "more" drop-down reach onMenuItemSelected.
		setActionListener(this);
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.addItem(R.id.more, R.drawable.actionbar_pop_down, null);

		actionBar.setTitle(getLocalizedString(R.string.experience_product_title));
		return actionBar;
	}

	@Override
	protected int getPageId() {
		return 69206016;
	}

	@Override
	protected GridSpanAdapter getListAdapter() {
		return adapter;
	}

	/**
	 * Fetches further pages for the current categoryId. In the default category, paging counts
	 * only items of view type 7: the start index is 0, the page size is 5, and the total excludes
	 * those items. Other categories keep ExperienceAdapter's behaviour.
	 */
	class ExperienceProductListAdapter extends ExperienceAdapter {

		public ExperienceProductListAdapter(ActionBarActivity activity,
				List<? extends ViewTypeInfo> list, GridLayoutManager layout) {
			super(activity, list, layout);
		}

		@Override
		protected int fetchPage(List<ViewTypeInfo> loadedList, int start,
				int pageSize) {
			ProductListRequest request = new ProductListRequest(ExperienceProductListActivity.this);
			return request.setInput(start, pageSize, categoryId).setOutput(
					loadedList).execute();
		}

		@Override
		protected int getTotalCount() {
			// In the default category the total is the size minus the type-7 items, e.g. 12 items
			// with 3 of type 7 gives 9.
			return isDefaultCategory() ? getDataList().size() - countSpecialItems(getDataList()) : super
					.getTotalCount();
		}

		@Override
		public int getStartIndex() {
			return isDefaultCategory() ? 0 : super.getStartIndex();
		}
		
		@Override
		public int getPageSize() {
			return isDefaultCategory() ? 5 : super.getPageSize();
		}
		
		@Override
		protected int countItems(List<ViewTypeInfo> list) {
			return isDefaultCategory() ? countSpecialItems(list) : super
					.countItems(list);
		}
	}

	private boolean isDefaultCategory() {
		return categoryId == 0;
	}

	@Override
	public void onRefresh(final PullToRefreshRecyclerView refreshView) {
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Results are applied only if the load succeeded and the activity is still alive.
				// On failure, the refresh is finished without applying results.
				if (loadList(true) && !isFinishing()) {
					post(new Runnable() {
						public void run() {
							refreshView.finishRefresh(true);
							synchronized (ExperienceProductListActivity.this) {
								adapter.updateData(viewTypeList);
								updateTitleMenu();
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

	private void updateTitleMenu() {
		// Clearing first keeps repeated loads from adding each category twice.
		getActionBarView().findItemById(R.id.more).getSubItems().clear();
		for (int i = 0; i < titleList.size(); i++) {
			TitleInfo tag = titleList.get(i);
			// A sub-item's id is the category type, so the id picked in the menu becomes
			// categoryId in onMenuItemSelected.
			getActionBarView().addSubItem(R.id.more, tag.getType(), tag.getTitle());
		}
	}

	@Override
	public void onMenuItemSelected(DisplayItem item) {
		// Re-picking the current category does nothing. Otherwise the page is reset and reloaded,
		// and loadList and fetchPage then read the new id.
		if (categoryId != item.getId()) {
			TrackPath.onEvent(this, 69206017);
			categoryId = item.getId();
			((PageContentLayout) contentView).reset();
			((PageContentLayout) contentView).startLoad();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActionItemClick(View view) {
		// Before the base class handles the click, the popup row whose type equals categoryId is
		// marked as checked. With an empty titleList nothing is marked.
		switch (view.getId()) {
		case R.id.more:
			if (titleList.size() > 0) {
				getPopupListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				for (int i = 0; i < titleList.size(); i++) {
					TitleInfo tag = titleList.get(i);
					if (categoryId == tag.getType()) {
						getPopupListView().setItemChecked(i, true);
					}
				}
			}
			break;
		}
		super.onActionItemClick(view);
	}

	/**
	 * Counts entries whose view type is 7; an empty list gives 0.
	 */
	private int countSpecialItems(List<ViewTypeInfo> list) {
		int totalSpeicalItems = 0;
		for (int i = 0; i < list.size(); i++) {
			ViewTypeInfo viewType = list.get(i);
			if (viewType.getType() == 7) {
				totalSpeicalItems++;
			}
		}
		return totalSpeicalItems;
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
					synchronized (ExperienceProductListActivity.this) {
						updateTitleMenu();
						updateSelection(viewTypeList);
						adapter.updateData(viewTypeList);
					}
				}
			});
		}
		}
	}

	/**
	 * Load-more is always enabled. In the default category, show-more is enabled only from 5
	 * type-7 items up: 4 gives false, 5 gives true. Other categories leave show-more unchanged.
	 */
	private void updateSelection(List<ViewTypeInfo> loadedViewTypeList) {
		adapter.setLoadMoreEnabled(true);
		if (isDefaultCategory()) {
			int totalSpecialItems = countSpecialItems(loadedViewTypeList);
			adapter.setShowMoreEnabled(totalSpecialItems < 5 ? false : true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean didProcessed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isPopupShowing()) {
				hidePopup();
				didProcessed = true;
			}
			break;
		}
		if (!didProcessed) {
			didProcessed = super.onKeyDown(keyCode, event);
		}
		return didProcessed;
	}
}
