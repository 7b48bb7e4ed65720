/*
 * Shows the browsing-history records kept by HistoryManager in a list and lets the user delete a
 * chosen subset. A LoadingPageView reads the records, builds the PostListAdapter and, when records
 * exist, switches to browse mode. Clicking an action-bar item toggles between browse mode and
 * selection mode through setBrowsing. The select-all box, the row checks and onDataLoaded keep the
 * delete button's count and enabled state in step with each record's selected flag. onClick
 * deletes the selected records on a background thread, then edits the adapter's list on the UI
 * thread and either returns to browse mode or reloads the now-empty page.
 */
package com.aldevio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.BaseActivity2;
import unnamed.BrowseRecord;
import unnamed.BrowseRecordView;
import unnamed.HistoryManager;
import unnamed.ItemLifecycle;
import unnamed.LoadingDialog;
import unnamed.LoadingPageView;
import unnamed.PagedListAdapter;
import unnamed.PullRefreshLayout;
import unnamed.ThreadUtils;
import unnamed.TimeUtils;

/**
 * Browsing-history screen. The browsing flag is true in normal browsing, where rows open the
 * post; false means selection mode, where the delete bar shows and rows can be checked.
 */
public class MyBrowsePost extends ActionBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnBackClickListener 
{
    private View rootView;
    private RelativeLayout contentLayout;
    private LinearLayout deleteLayout;
    private CheckBox selectAllBox;
    private TextView deleteButton;
    private LoadingPageView loadingView;
    private MarketListView listView;
    /**
     * Records read from HistoryManager by loadContent; the adapter is built over this list, and
     * deletions later edit the list returned by adapter.getItems().
     */
    private List<BrowseRecord> posts;
    /**
     * Null until the loading page builds its list view, so onCheckedChanged and onActionItemClick
     * test it before use.
     */
    private PostListAdapter adapter;
    
    private ActionBarLayout actionBar;
    
    /**
     * setBrowsing updates this only when the action bar exists; onClick also assigns it directly
     * after a deletion.
     */
    private boolean browsing = false;
    /**
     * Gate for onCheckedChanged: while true, checking or clearing the select-all box sets every
     * record's flag. onDataLoaded drops it to false for one pass, so unchecking the box to match a
     * partial selection leaves the rows' flags alone, then sets it back to true.
     */
    private boolean allSelected = true;

    @Override
    public ActionBarView createActionBar() {
        // Item 1 is the delete icon shown in browse mode and item 2 the confirm icon shown in
        // selection mode; both start hidden until hasContent or setBrowsing shows one. Registering
        // this activity as listener routes item clicks to onActionItemClick.
        actionBar = new ActionBarLayout(this); 
        actionBar.setBackListener(this);
        actionBar.setListener(this);
        actionBar.setTitle(getLocalizedString(R.string.mybrowse));
        actionBar.setItemVisibility(-1, View.GONE);
        actionBar.setItemVisibility(-4, View.GONE);
        actionBar.addItem(1, R.drawable.actionbar_delete, null);
        actionBar.addItem(2, R.drawable.actionbar_ok, null);
        actionBar.setItemVisibility(1, View.GONE);
        actionBar.setItemVisibility(2, View.GONE);
        return actionBar;
    }
    
    @Override
    public View createContentView() {
        rootView = inflate2(R.layout.favorite_post_layout);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.favorite_content_layout);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.favorite_op_delete_layout);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.favorite_post_check);
        selectAllBox.setOnCheckedChangeListener(this);
        deleteButton = (TextView) rootView.findViewById(R.id.favorite_post_delete_bt);
        // The button starts at a count of zero and disabled; it is enabled only when at least one
        // record is selected.
        deleteButton.setText(getString(R.string.delete_count, 0));
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);
        
        loadingView = new LoadingPageView(this) {

            @Override
            public boolean loadContent(View container) {
                // Each load replaces the list, including the reload started by resetEditMode; true
                // is returned even when the list is empty.
                posts = HistoryManager.getInstance(MyBrowsePost.this).getRecords();
                
                return true;
            }

            @Override
            public View createContentView() {
                listView = new MarketListView(MyBrowsePost.this);
                listView.setBackgroundColor(getLocalizedColor(R.color.bg_page));
                listView.setDivider(getLocalizedDrawable(R.drawable.divider_list_padding));
                listView.setSelector(R.drawable.bg_sel_list_item);
                
                // The adapter receives the same list object as posts.
                adapter = new PostListAdapter(MyBrowsePost.this, posts, listView);
                
                PullRefreshLayout layout = new PullRefreshLayout(MyBrowsePost.this, listView);
                // Pull-to-refresh is off; the layout only wraps the list.
                layout.setEnablePullToRefresh(false);
                
                listView.setAdapter(adapter);
                
                return layout;
            }

            @Override
            public boolean hasContent() {
                if (posts != null && posts.size() > 0) {
                    // Records exist, so start in browse mode (browsing true). This shows the
                    // delete icon and hides the delete bar.
                    setBrowsing(true);
                    
                    return true;
                }
                
                return false;
            }

            @Override
            public View createNoContentView() {
                View empty = super.createNoContentView();
                ((TextView)empty.findViewById(R.id.txt_no_content)).setText(getString(R.string.no_content_txt_browse));
                
                return empty;
            }
            
        };
        loadingView.load();
        
        // findViewById returns null when the inflated layout lacks the id; in that case the
        // loading page is not attached.
        if (contentLayout != null) {
            contentLayout.addView(loadingView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        return rootView;
    }
    
    @Override
    public void onBackClick() {
        // Back finishes the screen without setting a result.
        finish();
    }
    
    /**
     * Restores browse-mode visuals after a deletion that left records. It does not change the
     * browsing flag; onClick sets that before calling it.
     */
    private void showDeleteButton() {
        // Posts its work to the UI thread so it can be called from any thread.
        post(new Runnable() {
            
            @Override
            public void run() {
                getActionBarView().setItemVisibility(1, View.VISIBLE);
                getActionBarView().setItemVisibility(2, View.GONE);
                deleteButton.setText(getString(R.string.delete_count, 0));
                deleteLayout.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Used when a deletion empties the list: hides both icons and the delete bar, then resets and
     * reloads the loading page, whose hasContent returns false for the empty history and so does
     * not turn browse mode back on.
     */
    private void resetEditMode() {
        post(new Runnable() {
            
            @Override
            public void run() {
                getActionBarView().setItemVisibility(1, View.GONE);
                getActionBarView().setItemVisibility(2, View.GONE);
                deleteButton.setText(getString(R.string.delete_count, 0));
                deleteLayout.setVisibility(View.GONE);
                
                loadingView.showUnloaded();
                loadingView.load();
            }
        });
    }

    /**
     * Listener for the select-all box. With allSelected true (a tap on the box), every record
     * follows the box; with allSelected false (set by onDataLoaded), only the button changes.
     * Checking shows the full count, for example 7 for seven rows, and enables the button;
     * unchecking shows zero and disables it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(adapter!=null){
            if(allSelected){
                adapter.selectAllItems(isChecked);
            }
            // CompoundButton notifies listeners only when the state changes, so setting the value
            // the box already has does not call this method again.
            selectAllBox.setChecked(isChecked);
            if(isChecked){
                deleteButton.setText(getString(R.string.delete_count, adapter.getCount()));
                deleteButton.setEnabled(true);
            }else{
                deleteButton.setText(getString(R.string.delete_count, 0));
                deleteButton.setEnabled(false);
            }
            // Redraws the rows so their checks match the flags just changed.
            notifyAdapterChanged(adapter);
        }
    }

    /**
     * Any action item toggles the mode. When leaving selection mode (browsing false) with rows
     * present, every record's flag is cleared and the button is reset to zero and disabled, so the
     * next entry into selection mode starts with nothing selected.
     */
    @Override
    public void onActionItemClick(View item) {
        if (!browsing && adapter != null && adapter.getCount() > 0)
        {
            for (int i = 0; i < adapter.getCount(); i++)
            {
                adapter.getItems().get(i).setSelected(false);
            }
            deleteButton.setText(getString(R.string.delete_count, 0));
            selectAllBox.setSelected(false);
            deleteButton.setEnabled(false);
        }
        
        setBrowsing(!browsing);
    }
    
    /**
     * The parameter shadows the field. The field is assigned inside the null check, so a call made
     * before createActionBar changes neither the views nor the flag.
     */
    private void setBrowsing(boolean browsing)
    {
        if (actionBar != null) {
            if (browsing) {
                actionBar.setItemVisibility(1, View.VISIBLE);
                actionBar.setItemVisibility(2, View.GONE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                actionBar.setItemVisibility(1, View.GONE);
                actionBar.setItemVisibility(2, View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
            
            this.browsing = browsing;
        }
    }
    
    /**
     * Handles the delete button in the delete bar. Selected records are gathered on the UI thread,
     * removed from HistoryManager on a background thread, and the list is edited back on the UI
     * thread through post.
     */
    @Override
    public void onClick(View v) {
        showDialogSafely(DIALOG_DELETE);
        // Ids and positions are collected in step: positions index the adapter list, ids go to
        // HistoryManager. With rows 0 to 4 and rows 1 and 3 checked, postIds holds those two ids
        // and positions holds [1, 3].
        final int size = adapter.getItems().size();
        final List<Integer> postIds = new ArrayList<Integer>();
        final List<Integer> positions = new ArrayList<Integer>();
        for(int i=0;i<size;i++){
            BrowseRecord item = adapter.getItems().get(i);
            if(item.isSelected()){
                postIds.add((int) item.getPostId());
                positions.add(i);
            }
        }
        ThreadUtils.runInBackground(new Runnable() {
            
            @Override
            public void run() {
                // deleteRecords is called with an int array, so the boxed ids are copied into one.
                int[] arrayIds = new int[postIds.size()];
                for(int i=0;i<arrayIds.length;i++){
                    arrayIds[i] = postIds.get(i);
                }
                HistoryManager.getInstance(MyBrowsePost.this).deleteRecords(arrayIds);
                dismissDialogSafely(DIALOG_DELETE);
                // Offset added to each stored position; it is zero, so positions are used as
                // collected.
                final int firstVisibleItem = 0;
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Removal runs from the highest position down so earlier removals do not
                        // shift later indexes. With positions [1, 3], index 3 goes first, then 1;
                        // in ascending order, removing 1 first would turn the old 3 into 2, and
                        // the wrong row would go.
                        for(int i=positions.size()-1;i>=0;i--){
                            adapter.getItems().remove(firstVisibleItem+positions.get(i));
                        }
                        // A deletion always returns to browse mode; setData receives the list the
                        // adapter already holds, and then the rows are redrawn.
                        browsing = true;
                        adapter.setData(adapter.getItems());
                        notifyAdapterChanged(adapter);
                        showToast(getString(R.string.delete_ok), Toast.LENGTH_LONG);
                        // When nothing is left, the flag is reset to false and resetEditMode
                        // reloads the page; otherwise showDeleteButton restores the browse-mode
                        // action bar.
                        if(adapter.getItems().size()==0){
                            browsing = false;
                            resetEditMode();
                        }else{
                            showDeleteButton();
                        }
                    }
                });
            }
        });
        
    }

    
    /**
     * For DIALOG_DELETE, builds a progress dialog that cannot be cancelled, shown while the
     * deletion runs; other ids go to the base class.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog;
        
        switch (id) {
        case DIALOG_DELETE:
            LoadingDialog deleteDialog = new LoadingDialog(this);
            dialog = deleteDialog;
            deleteDialog.setCancelable(false);
            deleteDialog.setMessage(getString(R.string.delete_dialog_txt));
            break;
        default:
            dialog = super.onCreateDialog(id, bundle);
            break;
    }
    
    return dialog;
    }
    
    /**
     * Dialog id shown and dismissed in onClick and matched in onCreateDialog.
     */
    private static final int DIALOG_DELETE = 1;
    
    /**
     * Adapter over the history records with paging switched off: loadPage loads nothing and
     * returns 0, and hasMore reports false.
     */
    class PostListAdapter extends PagedListAdapter<BrowseRecord> implements BrowseRecordView.OnCheckListener 
    {
        public PostListAdapter(BaseActivity2 activity, List<? extends BrowseRecord> items, ListView listView) {
            super(activity, items, listView);
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows open the post only in browse mode (browsing true). Positions are shifted by the
            // header count to index the items.
            if (browsing)
            {
                int baseIndex = getHeaderCount();
                if (position >= baseIndex)
                {
                    Intent intent = new Intent(getContext(), PostDetailsActivity.class);
                    intent.putExtra("POST_INFO", BrowseRecord.toCommonInfo(adapter.getItems().get(position - baseIndex)));
                    context.startActivity(intent);
                }
            }
        }

        @Override
        protected int loadPage(List<BrowseRecord> items, int getPage, int pageSize) {
            return 0;
        }
        
        /**
         * The outer activity reads and edits records through this method in onClick,
         * onActionItemClick and onItemClick.
         */
        @Override
        protected List<BrowseRecord> getItems()
        {
        	return super.getItems();
        }


        /**
         * Recomputes the select-all box and the button from the records' flags. Example: with 5
         * records and 2 selected, allSelected becomes false and selected becomes 2, so the box is
         * unchecked and the button shows 2, enabled. With all 5 selected, the box is checked and
         * the count is 5.
         */
        @Override
        public void onDataLoaded() {
            int size = getItems().size();
            for(int i=0;i<size;i++){
                if(!(getItems().get(i).isSelected())){
                    // Stops at the first unselected record. allSelected false also tells
                    // onCheckedChanged, which setChecked below may fire, not to clear the other
                    // rows.
                    allSelected = false;
                    break;
                }
            }
            // Second pass counts the selected records for the partial case.
            int selected = 0;
            boolean hasSelected = false;
            for(int i=0;i<size;i++){
                if(getItems().get(i).isSelected()){
                    selected++;
                    hasSelected = true;
                }
            }
            selectAllBox.setChecked(allSelected);
            if(allSelected){
                deleteButton.setText(context.getString(R.string.delete_count, size));
                deleteButton.setEnabled(true);
            }else if(hasSelected){
                deleteButton.setText(context.getString(R.string.delete_count, selected));
                deleteButton.setEnabled(true);
            }else{
                deleteButton.setText(context.getString(R.string.delete_count, 0));
                deleteButton.setEnabled(false);
            }
            // Restored so that later taps on the select-all box again change every record.
            allSelected = true;
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        /**
         * A recycled BrowseRecordView is rebound to the new record; otherwise a new view is
         * created and the adapter is registered as its check listener. The listener is set only at
         * creation, so recycled views keep the one they had.
         */
        @Override
        protected ItemLifecycle getItemView(int idx, ItemLifecycle itemView) {
            BrowseRecord post = (BrowseRecord) getItem(idx);
            BrowseRecordView cmtView = null;
            if (itemView instanceof BrowseRecordView) {
                cmtView = (BrowseRecordView) itemView;
                cmtView.bind(post);
            } else {
                cmtView = new BrowseRecordView(getContext(), post, getContainer());
                cmtView.setOnCheckListener(this);
            }
            
            cmtView.setTitle(post.getTitle());
            // The time field is parsed as a millisecond timestamp. A blank value gives an
            // empty suffix, and non-numeric text throws NumberFormatException.
            cmtView.setSubtitle("浏览：" + (post.getTime()!=null&&post.getTime().trim().length()>0 ? TimeUtils.formatDate(Long.parseLong(post.getTime().trim())) : ""));
            cmtView.setChecked(post.isSelected());
            
            // In browse mode each record shown has its flag cleared, after setChecked above has
            // already used the old value; the view's visibility then follows the mode.
            if (browsing)
            {
            	post.setSelected(false);
                cmtView.setVisibility(View.GONE);
            }
            else
            {
            	cmtView.setVisibility(View.VISIBLE);
            }
            
            return cmtView;
        }
        
        /**
         * Changes only the flags; the caller redraws the list.
         */
        protected void selectAllItems(boolean isCheck) {
            for(int i=0;i<getItems().size();i++){
                getItems().get(i).setSelected(isCheck);
            }
        }
        
        
    }

    @Override
    protected int getPageId() {
        return 36700160;
    }

}
