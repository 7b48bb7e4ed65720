/*
 * Search screen with a stored keyword history. createContentView stacks a no-content view, a
 * results panel and a history panel in one RelativeLayout, and searches at once if the search
 * field already holds text. doSearch turns the trimmed text into a FolderItem, and startSearch
 * records it in SearchKeyDao, swaps the panels and queues SearchHistoryTask. The many static
 * accessors give the listeners and tasks of this screen access to private fields and methods,
 * including runQuery through runSearch. Every panel or dialog visibility change is posted as a
 * task instead of being applied directly. Clearing the history goes through a reusable confirm
 * dialog that deletes every stored keyword.
 */
package com.aldevio.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ApiRequest;
import unnamed.BackClickListener;
import unnamed.ClearClickListener;
import unnamed.DialogKeyListener;
import unnamed.DialogVisibilityTask;
import unnamed.EmptyResultTask;
import unnamed.LoadingDialog;
import unnamed.OnBackClickListener;
import unnamed.PostSearchAdapter;
import unnamed.ResultCountTask;
import unnamed.ResultVisibilityTask;
import unnamed.SearchBarLayout;
import unnamed.SearchEditKeyListener;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchHistoryTask;
import unnamed.SearchKeyDao;
import unnamed.FolderItem;
import unnamed.SearchLoadController;
import unnamed.SearchQueryRequest;
import unnamed.SearchTextWatcher;
import unnamed.SoftInputTask;
import unnamed.TaskQueue;

public class SearchResultActivity extends ActionBarActivity implements View.OnClickListener, OnBackClickListener {
        /**
         * When true, onCreate copies the SEARCH_WORD extra into searchWord, which initSearchBar
         * then puts into the field. onDestroy resets the flag to false, so it must be set again
         * before each launch that should be prefilled.
         */
        public static boolean useIntentWord = false;
        private RelativeLayout historyLayout;
        private RelativeLayout screenLayout;
        private TextView historyTitleText;
        private ListView historyList;
        private SearchHistoryAdapter historyAdapter;
        /**
         * The adapter keeps this same list instance. reloadHistory clears and refills it in place
         * rather than replacing it.
         */
        private List historyItems = new ArrayList();
        private RelativeLayout searchBarLayout;
        private EditText searchEdit;
        private String searchWord;
        private ImageView clearImage;
        private RelativeLayout resultHeaderLayout;
        private TextView resultCountText;
        private MarketListView resultList;
        /**
         * runQuery replaces this list on every search. The adapter is built with the initial,
         * empty instance.
         */
        private List resultItems = new ArrayList();
        private PostSearchAdapter resultAdapter;
        /**
         * The DAO is obtained in the field initializer, with the activity passed as context before
         * onCreate has run.
         */
        private SearchKeyDao historyDb = SearchKeyDao.getInstance(this);
        /**
         * The last started loader, readable and replaceable by other classes through
         * getCurrentTask and setCurrentTask.
         */
        private ApiRequest currentTask;
        private LoadingDialog loadingDialog;
        private View noContentView;
        private TextView noContentText;
        /**
         * The last keyword object built by doSearch.
         */
        private FolderItem searchRequest;
        private SearchQueryRequest searchLoader;
        private View clearDialogView;
        private Dialog clearDialog;

        // Accessors used by the listeners and tasks of this screen
        public static int runSearch(SearchResultActivity activity, FolderItem keyword) {
                return activity.runQuery(keyword);
        }

        /**
         * Both setters return the value they stored, so callers can assign and use it in one
         * expression.
         */
        public static String setSearchWord(SearchResultActivity activity, String searchWord) {
                activity.searchWord = searchWord;
                return searchWord;
        }

        public static ApiRequest setCurrentTask(SearchResultActivity activity, ApiRequest currentTask) {
                activity.currentTask = currentTask;
                return currentTask;
        }

        public static void initSearchBarOf(SearchResultActivity activity) {
                activity.initSearchBar();
        }

        public static void showResultHeader(SearchResultActivity activity, boolean visible) {
                activity.setResultHeaderVisible(visible);
        }

        public static RelativeLayout getSearchBarLayout(SearchResultActivity activity) {
                return activity.searchBarLayout;
        }

        public static void executeSearch(SearchResultActivity activity, FolderItem keyword) {
                activity.startSearch(keyword);
        }

        public static void showLoading(SearchResultActivity activity, boolean visible) {
                activity.setLoadingVisible(visible);
        }

        public static PostSearchAdapter getResultAdapter(SearchResultActivity activity) {
                return activity.resultAdapter;
        }

        public static void showHistory(SearchResultActivity activity, boolean visible) {
                activity.setHistoryVisible(visible);
        }

        public static List getResultItems(SearchResultActivity activity) {
                return activity.resultItems;
        }

        public static SearchQueryRequest getSearchLoader(SearchResultActivity activity) {
                return activity.searchLoader;
        }

        public static MarketListView getResultList(SearchResultActivity activity) {
                return activity.resultList;
        }

        public static LoadingDialog getLoadingDialog(SearchResultActivity activity) {
                return activity.loadingDialog;
        }

        public static ApiRequest getCurrentTask(SearchResultActivity activity) {
                return activity.currentTask;
        }

        public static EditText getSearchEdit(SearchResultActivity activity) {
                return activity.searchEdit;
        }

        public static void refreshHistoryOf(SearchResultActivity activity) {
                activity.refreshHistory();
        }

        public static ImageView getClearImage(SearchResultActivity activity) {
                return activity.clearImage;
        }

        public static RelativeLayout getHistoryLayout(SearchResultActivity activity) {
                return activity.historyLayout;
        }

        public static TextView getResultCountText(SearchResultActivity activity) {
                return activity.resultCountText;
        }

        public static RelativeLayout getResultHeaderLayout(SearchResultActivity activity) {
                return activity.resultHeaderLayout;
        }

        public static View getNoContentView(SearchResultActivity activity) {
                return activity.noContentView;
        }

        public static TextView getNoContentText(SearchResultActivity activity) {
                return activity.noContentText;
        }

        public static String getSearchWord(SearchResultActivity activity) {
                return activity.searchWord;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
                if (useIntentWord) {
                        // Without the flag, searchWord stays null, and setText(null) in
                        // initSearchBar leaves the field empty.
                        this.searchWord = getIntent().getStringExtra("SEARCH_WORD");
                }
                super.onCreate(savedInstanceState);
        }

        @Override
        public ActionBarView createActionBar() {
                // The action bar is a SearchBarLayout built with this activity, and it carries one
                // item, 1001, drawn with the search button background.
                ActionBarLayout barLayout = new SearchBarLayout(this, this);
                barLayout.setLayoutMode(65433);
                barLayout.setBackgroundResource(R.drawable.bg_tab);
                barLayout.addItem(1001, Integer.valueOf(R.drawable.search_btn_bg), null);
                return barLayout;
        }

        /**
         * Always requests the first page: offset 0, 20 items. Results are written into a new
         * resultItems, which the adapter takes on the UI thread after the posted view changes, so
         * hiding the old results cannot empty the new ones. The loader is kept as currentTask so it
         * can be cancelled or paged later.
         */
        private int runQuery(FolderItem searchKeyword) {
                this.searchLoader = new SearchQueryRequest(this);
                String keyword = searchKeyword.getName();
                // FolderItem's count field is passed to the loader as the search type; doSearch
                // always sets it to 1.
                int type = searchKeyword.getCount();
                this.resultItems = new ArrayList();
                // Returns whatever status execute reports.
                int status = searchLoader.setInput(Integer.valueOf(0), Integer.valueOf(20), keyword, Integer.valueOf(type)).setOutput(this.resultItems).execute();
                this.currentTask = searchLoader;
                return status;
        }

        @Override
        public View createContentView() {
                        // The panel builders must run before buildContentView adds their layouts.
                        this.screenLayout = new RelativeLayout(this);
                        initResultHeader();
                        initHistoryList();
                        initLoadingDialog();
                        View contentRoot = buildContentView();
                        // isSearchEmpty reads searchEdit, which only initSearchBar creates. If the
                        // field already holds text, for example a SEARCH_WORD prefill, the search
                        // starts immediately.
                        if (!isSearchEmpty()) {
                                doSearch();
                        }
                        return contentRoot;
        }

        private View buildContentView() {
                // In a RelativeLayout later children draw on top. The no-content view is added
                // first, then results, then history, so the history panel covers the others when
                // visible.
                initNoContentView();
                this.screenLayout.addView(resultHeaderLayout);
                this.screenLayout.addView(historyLayout);
                return screenLayout;
        }

        @Override
        public void onActionItemClick(View view) {
                doSearch();
        }

        /**
         * Entry point for searches typed by the user and, through executeSearch, those started
         * from outside.
         */
        private void startSearch(FolderItem searchKeyword) {
                // The keyword is recorded before the network check, so even an offline attempt
                // appears in the history.
                this.historyDb.saveKeyword(searchKeyword);

                if (BBSApplication.isNetworkUnavailable()) {
                        showToast(R.string.update_net_error_txt, Toast.LENGTH_SHORT);
                        return;
                }

                // History and results are hidden and the loading dialog shown, each through a
                // posted task, before SearchHistoryTask is queued.
                setHistoryVisible(false);
                setLoadingVisible(true);
                setResultHeaderVisible(false);
                TaskQueue.execute(new SearchHistoryTask(this, searchKeyword));
        }

        private void initHistoryList() {
                        this.historyLayout = new RelativeLayout(this);
                        // Opaque white. Being clickable stops touches from reaching the
                        // results underneath.
                        this.historyLayout.setBackgroundColor(Color.WHITE);
                        this.historyLayout.setClickable(true);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        this.historyList = new ListView(this);
                        this.historyList.setVerticalScrollBarEnabled(false);
                        this.historyList.setCacheColorHint(Color.TRANSPARENT);
                        this.historyList.setDivider(null);
                        this.historyList.setId(4);

                // The nothing drawable replaces the default selection highlight on history rows.
                this.historyList.setSelector(loadDrawable(R.drawable.nothing));
                this.historyLayout.addView(this.historyList, layoutParams);
                        this.historyTitleText = new TextView(this);
                        this.historyTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.text_size_24_pt));
                        this.historyTitleText.setTextColor(this.getLocalizedColorStateList(R.color.text_color_selector));
                        this.historyTitleText.setGravity(Gravity.CENTER);
                        this.historyTitleText.setText(R.string.search_history);
                        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        this.historyTitleText.setLayoutParams(titleParams);
                        RelativeLayout footerLayout = new RelativeLayout(this);
                        footerLayout.setPadding(0, dpToPx(15.0F), 0, dpToPx(15.0F));
                        footerLayout.addView(this.historyTitleText);
                        // The "search history" title is a non-selectable footer, so tapping it
                        // does not fire the adapter's item click.
                        this.historyList.addFooterView(footerLayout, null, false);
                        // The list is filled before the adapter is created, so the first bind
                        // already shows the stored keywords.
                        reloadHistory();
                this.historyAdapter = new SearchHistoryAdapter(this, this.historyItems);
                this.historyList.setAdapter(this.historyAdapter);
                // The adapter handles both the rows and their clicks.
                this.historyList.setOnItemClickListener(this.historyAdapter);
                // Taps on the footer title go to BackClickListener.
                this.historyTitleText.setOnClickListener(new BackClickListener(this));
                        RelativeLayout.LayoutParams historyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        this.historyLayout.setLayoutParams(historyParams);
                // Starts hidden (GONE) when there is no history.
                if ((this.historyItems != null) && (this.historyItems.size() > 0)) {
                        this.historyLayout.setVisibility(View.VISIBLE);
                } else {
                        this.historyLayout.setVisibility(View.GONE);
                }
        }

        /**
         * Builds the clear-history dialog and its view once, then reuses them on each call.
         */
        public void setupLayout() {
                if (this.clearDialogView == null) {
                        initClearDialog();
                }
                if (this.clearDialog == null) {
                        this.clearDialog = new Dialog(this, R.style.Theme_dialog);
                }
                this.clearDialog.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
                // The view is attached only when it has no parent, because setContentView on a
                // view that is already attached throws IllegalStateException. Later calls reuse
                // the attached view.
                if (this.clearDialogView.getParent() == null) {
                        this.clearDialog.setContentView(this.clearDialogView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
                this.clearDialog.show();
        }

        private void initClearDialog() {
                        // The inflated clear-cache layout is reused, with its description changed
                        // to the history reminder.
                        this.clearDialogView = View.inflate(this, R.layout.dia_clear_cache, null);
                        ((TextView)this.clearDialogView.findViewById(R.id.tv_desc)).setText(R.string.clear_history_reminder);
                        // Both buttons are handled in onClick by their ids.
                        this.clearDialogView.findViewById(R.id.btn_confirm).setOnClickListener(this);
                        this.clearDialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }

        private void initResultHeader() {
                        // Builds the results panel: a count line with a 1px divider becomes a
                        // non-selectable list header, and the list is wrapped in a
                        // SearchLoadController. The panel starts GONE until a search shows it.
                        this.resultHeaderLayout = new RelativeLayout(this);
                this.resultHeaderLayout.setBackgroundColor(Color.WHITE);
                this.resultCountText = new TextView(this);
                this.resultCountText.setGravity(Gravity.CENTER_VERTICAL);
                this.resultCountText.setId(2);
                // 8dp is shared by the count line's top padding and the divider's top margin.
                int spacing = dpToPx(8.0F);
                this.resultCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.text_size_18_pt));
                this.resultCountText.setTextColor(loadColor(R.color.search_count));
                this.resultCountText.setText("找到45555条搜索结果");
                View divider = new View(this);

                divider.setBackgroundColor(loadColor(R.color.divider_color));
                RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                // Anchor id 2 is resultCountText, so the 1px divider sits under the count line.
                dividerParams.addRule(RelativeLayout.BELOW, 2);
                dividerParams.topMargin = spacing;
                RelativeLayout countLayout = new RelativeLayout(this);
                countLayout.setPadding(dpToPx(13.0F), spacing, dpToPx(13.0F), 0);
                countLayout.addView(this.resultCountText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                countLayout.addView(divider, dividerParams);
                countLayout.setBackgroundColor(Color.WHITE);
                RelativeLayout.LayoutParams unusedListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                this.resultList = new MarketListView(this);
                this.resultList.setVerticalScrollBarEnabled(false);
                this.resultList.setCacheColorHint(Color.TRANSPARENT);
                RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                listParams.addRule(RelativeLayout.BELOW, 2);
                this.resultList.addHeaderView(countLayout, null, false);
                // The adapter gets the list it should update when the data changes.
                this.resultAdapter = new PostSearchAdapter(this, this.resultItems, this.resultList);
                this.resultList.setAdapter(this.resultAdapter);
                // The controller receives this activity twice and the list twice. It is the view
                // actually placed in the panel, not the list itself.
                SearchLoadController controller = new SearchLoadController(this, this, this.resultList, this.resultList);
                this.resultHeaderLayout.addView(controller, listParams);
                this.resultHeaderLayout.setVisibility(View.GONE);
        }

        private void initLoadingDialog() {
                this.loadingDialog = new LoadingDialog(this);
                // The loading dialog cannot be cancelled by the usual means; DialogKeyListener
                // decides what key presses do while it is showing.
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.setOnKeyListener(new DialogKeyListener(this));
        }

        /**
         * Builds the search field from search_del_layout. It is reached from outside through
         * initSearchBarOf, and it must run before isSearchEmpty or doSearch read searchEdit.
         */
        private void initSearchBar() {
                this.searchBarLayout = new RelativeLayout(this);
                View searchBarContent = LayoutInflater.from(this).inflate(R.layout.search_del_layout, null);
                searchEdit = (EditText) searchBarContent.findViewById(R.id.search_edit);

                this.clearImage = (ImageView) searchBarContent.findViewById(R.id.clear_img);
                SearchEditKeyListener editKeyListener = new SearchEditKeyListener(this);
                this.searchEdit.setOnKeyListener(editKeyListener);
                // The watcher is added before setText, so it also sees the initial searchWord.
                this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
                this.searchEdit.setText(this.searchWord);
                // The cursor moves to the end of the text, so "abc" leaves the selection at 3.
                this.searchEdit.setSelection(this.searchEdit.length());

                clearImage.setOnClickListener(new ClearClickListener(this));
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                searchBarContent.setLayoutParams(contentParams);

                this.searchBarLayout.addView(searchBarContent, contentParams);
                this.searchBarLayout.setPadding(0, dpToPx(7.0F), 0, dpToPx(7.0F));
        }

        private void initNoContentView() {
                // Added to screenLayout as soon as it is built, hidden until a task shows it.
                this.noContentView = inflate2(R.layout.no_content_layout);
                this.noContentText = ((TextView)this.noContentView.findViewById(R.id.txt_no_content));
                this.screenLayout.addView(this.noContentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                this.noContentView.setVisibility(View.GONE);
        }

        /**
         * Each visibility setter below does nothing while its view is unbuilt. Otherwise it posts
         * a task, so the change happens later on the UI thread, not before the method returns.
         */
        private void setLoadingVisible(boolean visible) {
                if (this.loadingDialog != null) {
                        post(new DialogVisibilityTask(this, visible));
                }
        }

        private void setHistoryVisible(boolean visible) {
                if (this.historyLayout != null) {
                        post(new ResultVisibilityTask(this, visible));
                }
        }

        /**
         * Refills the history and redraws the list. Only when the history is non-empty are the
         * results hidden and the history shown; an empty history leaves both panels as they are.
         */
        private void refreshHistory() {
                reloadHistory();
                this.historyAdapter.notifyDataSetChanged();
                if (this.historyItems.size() != 0) {
                        setResultHeaderVisible(false);
                        setHistoryVisible(true);
                }
        }

        private void setResultHeaderVisible(boolean visible) {
                if (this.resultHeaderLayout != null) {
                        post(new ResultCountTask(this, visible));
                }
        }

        public void setNoContentVisible(boolean visible) {
                if (noContentView != null) {
                        post(new EmptyResultTask(this, visible));
                }
        }

        @Override
        public void onBackClick() {
                finish();
        }

        /**
         * Loads every stored keyword with no filter, newest search_time first.
         */
        private void reloadHistory() {
                this.historyItems.clear();
                this.historyItems.addAll(this.historyDb.queryWhere(null, null, null, "search_time desc"));
        }

        private void doSearch() {
                // SoftInputTask is posted before any check, so it runs even when the search stops
                // early.
                post(new SoftInputTask(this));
                if (BBSApplication.isNetworkUnavailable()) {
                        showToast(R.string.update_net_error_txt, Toast.LENGTH_SHORT);
                        return;
                }

                // Text is trimmed, so "  java " is searched as "java", and text of spaces only
                // gets the search_hint toast.
                String content = this.searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                        showToast(R.string.search_hint, Toast.LENGTH_SHORT);
                        return;
                }
                this.searchRequest = new FolderItem();
                this.searchRequest.setName(content);
                this.searchRequest.setCount(1);
                startSearch(this.searchRequest);
        }

        private boolean isSearchEmpty() {
                return TextUtils.isEmpty(this.searchEdit.getText().toString().trim());
        }

        @Override
        protected void onDestroy() {
                // Clears the prefill flag so the next launch does not reuse SEARCH_WORD unless the
                // flag is set again.
                useIntentWord = false;
                super.onDestroy();
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
                // The search key starts a search, and the event is still passed on to super.
                if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
                        doSearch();
                }
                return super.onKeyUp(keyCode, event);
        }

        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                case R.id.btn_confirm:
                        // Confirm dismisses the dialog, deletes every stored keyword and hides the
                        // history, results and no-content views.
                        if (this.clearDialog != null){
                                 dismissDialogOnUi(this.clearDialog);
                        }

                        historyDb.deleteAll();
                        setHistoryVisible(false);
                        setResultHeaderVisible(false);
                        setNoContentVisible(false);
                        return;
                // Cancel only dismisses the dialog; the history stays.
                case R.id.btn_cancel:
                        if (this.clearDialog != null)
                                dismissDialogOnUi(this.clearDialog);
                default:
                }
        }

}
