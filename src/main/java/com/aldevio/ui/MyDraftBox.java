/*
 * Lists the drafts that DraftDao returns from getUploadingDrafts, with an edit state switched from
 * the action bar and a delete bar holding a select-all check box and a delete button. Deleting
 * shows the non-cancelable loading dialog 2, gathers the selected drafts' ids and positions and
 * runs a DraftDeleteTask on TaskQueue. A DraftSendResultReceiver is registered for the
 * "acton_send_post_result" broadcast in onCreate and unregistered in onDestroy. The helper classes
 * read and change the page's fields through the static setters and getters.
 */
package com.aldevio.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.DraftInfo;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.DraftBoxAdapter;
import unnamed.DraftBoxViewHelper;
import unnamed.DraftDao;
import unnamed.DraftDeleteTask;
import unnamed.DraftSendResultReceiver;
import unnamed.LoadingDialog;
import unnamed.LoadingPageView;
import unnamed.OnBackClickListener;
import unnamed.TaskQueue;

public class MyDraftBox extends ActionBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnBackClickListener
{
    private RelativeLayout       contentLayout;
    private LinearLayout         deleteLayout;
    private CheckBox             checkAll;
    private TextView             deleteButton;
    private boolean              editMode           = false;
    /**
     * When false, checking the select-all box only updates the delete button and leaves the items'
     * selection alone.
     */
    private boolean              selectAllEnabled   = true;                                  // 是否全选
    private View                 mRootView;
    private MarketListView            listView;
    private DraftBoxAdapter               adapter;
    /**
     * -1 until set through setPendingRequest. onActivityResult reloads only when it is above -1.
     */
    private int                  pendingRequest     = -1;
    private LoadingPageView      emptyView;
    /**
     * setupLayout refills this list in place, so the adapter given this list keeps seeing the
     * current drafts.
     */
    private List                 drafts;
    private DraftSendResultReceiver receiver;
    
    private ActionBarLayout actionBar3;
    
    // Accessors used by the helper classes of this page
    public static int setPendingRequest(MyDraftBox box, int request)
    {
        box.pendingRequest = request;
        return request;
    }
    
    public static DraftBoxAdapter setAdapter(MyDraftBox box, DraftBoxAdapter adapter)
    {
        box.adapter = adapter;
        return adapter;
    }
    
    public static MarketListView getListView(MyDraftBox box)
    {
        return box.listView;
    }
    
    public static MarketListView setListView(MyDraftBox box, MarketListView listView)
    {
        box.listView = listView;
        return listView;
    }
    
    public static List setDrafts(MyDraftBox box, List drafts)
    {
        box.drafts = drafts;
        return drafts;
    }
    
    public static void switchEditMode(MyDraftBox box, boolean isEditMode)
    {
        box.updateEditMode(isEditMode);
    }
    
    public static List getDrafts(MyDraftBox box)
    {
        return box.drafts;
    }
    
    public static boolean setEditMode(MyDraftBox box, boolean editMode)
    {
        box.editMode = editMode;
        return editMode;
    }
    
    public static DraftBoxAdapter getAdapter(MyDraftBox box)
    {
        return box.adapter;
    }
    
    public static boolean setSelectAllEnabled(MyDraftBox box, boolean enabled)
    {
        box.selectAllEnabled = enabled;
        return enabled;
    }
    
    public static TextView getDeleteButton(MyDraftBox box)
    {
        return box.deleteButton;
    }
    
    public static LinearLayout getDeleteLayout(MyDraftBox box)
    {
        return box.deleteLayout;
    }
    
    public static LoadingPageView getEmptyView(MyDraftBox box)
    {
        return box.emptyView;
    }
    
    public static boolean isEditMode(MyDraftBox box)
    {
        return box.editMode;
    }
    
    public static boolean isSelectAllEnabled(MyDraftBox box)
    {
        return box.selectAllEnabled;
    }
    
    public static CheckBox getCheckAll(MyDraftBox box)
    {
        return box.checkAll;
    }
    
    /**
     * Runs the private setupLayout, which needs adapter, drafts and emptyView to be set.
     */
    public static void reloadDrafts(MyDraftBox box)
    {
        box.setupLayout();
    }
    
    @SuppressLint("InlinedApi")
    @Override
    public View createContentView()
    {
        
        mRootView = inflate2(R.layout.favorite_post_layout);
        contentLayout = (RelativeLayout)mRootView.findViewById(R.id.favorite_content_layout);
        deleteLayout = (LinearLayout)mRootView.findViewById(R.id.favorite_op_delete_layout);
        checkAll = (CheckBox)mRootView.findViewById(R.id.favorite_post_check);
        checkAll.setOnCheckedChangeListener(this);
        deleteButton = (TextView)mRootView.findViewById(R.id.favorite_post_delete_bt);
        // Starts as "delete 0" and disabled; onCheckedChanged changes the count and the enabled
        // state.
        deleteButton.setText(getString(R.string.delete_count, 0));
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);
        
        // The loading view is placed inside contentLayout only when the layout has that container.
        emptyView = new DraftBoxViewHelper(this, this);
        emptyView.load();
        if (contentLayout != null)
        {
            contentLayout.addView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        
        return mRootView;
    }
    
    private void updateEditMode(boolean isEditMode)
    {
        // Nothing changes, editMode included, if the action bar has not been created yet.
        if (actionBar3 != null)
        {
            // true shows item 1 and hides item 2 and the delete bar; false shows item 2 and the
            // delete bar and hides item 1.
            if (isEditMode)
            {
                actionBar3.setItemVisibility(1, View.VISIBLE);
                actionBar3.setItemVisibility(2, View.GONE);
                deleteLayout.setVisibility(View.GONE);
            }
            else
            {
                actionBar3.setItemVisibility(1, View.GONE);
                actionBar3.setItemVisibility(2, View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
            this.editMode = isEditMode;
        }
    }
    
    @Override
    public ActionBarView createActionBar()
    {
        actionBar3 = new ActionBarLayout(this);
        actionBar3.setBackListener((OnBackClickListener)this);
        actionBar3.setListener((ActionListener)this);
        actionBar3.setTitle(getLocalizedString(R.string.mydraft));
        // Items -1 and -4 are hidden, and the two items added next are hidden as well until
        // updateEditMode shows one of them.
        actionBar3.setItemVisibility(-1, View.GONE);
        actionBar3.setItemVisibility(-4, View.GONE);
        // 删除
        actionBar3.addItem(1, Integer.valueOf(R.drawable.actionbar_delete), null);
        // 确定
        actionBar3.addItem(2, Integer.valueOf(R.drawable.actionbar_ok), null);
        actionBar3.setItemVisibility(1, View.GONE);
        actionBar3.setItemVisibility(2, View.GONE);
        return actionBar3;
    }
    
    @Override
    public Dialog onCreateDialog(int id, Bundle args)
    {
        Dialog dialog;
        switch (id)
        {
            // Dialog 2 is the one onClick shows while deleting; it cannot be cancelled by the
            // user.
            case 2:
                dialog = new LoadingDialog(this);
                ((LoadingDialog)dialog).setCancelable(false);
                ((LoadingDialog)dialog).setMessage(getString(R.string.delete_dialog_txt));
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }
    
    @Override
    public void onActionItemClick(View view)
    {
        // Any action item flips the edit state, whichever item was tapped.
        updateEditMode(!editMode);
    }
    
    @Override
    public void onClick(View v)
    {
        // The dialog is shown before the selection is gathered and the task is queued.
        showDialogSafely(2);
        List<Integer> draftIds = new ArrayList<Integer>();
        List<Integer> positions = new ArrayList<Integer>();
        int count = adapter.getItems().size();
        // Positions are adapter indexes. For example, items [a selected, b, c selected] give ids
        // [a, c] and positions [0, 2].
        for (int i = 0; i < count; i++)
        {
            DraftInfo draft = (DraftInfo)adapter.getItems().get(i);
            if (draft.isSelected())
            {
                draftIds.add(draft.getId());
                positions.add(i);
            }
        }
        TaskQueue.execute(new DraftDeleteTask(this, draftIds, positions));
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        if (adapter != null)
        {
            if (selectAllEnabled)
            {
                adapter.setAllChecked(checked);
            }
            // When checked, the label shows every item through adapter.getCount(), even when
            // selectAllEnabled is false and the items themselves were not changed.
            if (checked)
            {
                deleteButton.setText(getString(R.string.delete_count, adapter.getCount()));
                deleteButton.setEnabled(true);
            }
            else
            {
                deleteButton.setText(getString(R.string.delete_count, 0));
                deleteButton.setEnabled(false);
            }
            notifyAdapterChanged(adapter);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads only for request 835, and only once the adapter exists and a request is pending.
        if (null != adapter && pendingRequest > -1 && requestCode == 835)
        {
            setupLayout();
        }
    }
    
    private void setupLayout()
    {
        List<DraftInfo> list = DraftDao.getInstance(this).getUploadingDrafts();
        // The empty view changes only when the list goes from some drafts to none, or from none to
        // some. When both old and new lists are empty, or both are non-empty, it stays as it was.
        if (list.size() == 0 && drafts.size() != 0)
        {
            emptyView.showNoContent();
        }
        else if (list.size() != 0 && drafts.size() == 0)
        {
            emptyView.showContent();
        }
        // The list is cleared and refilled in place rather than replaced, so the static getDrafts
        // and the adapter keep seeing the same object.
        drafts.clear();
        drafts.addAll(list);
        adapter.setData(drafts);
        notifyAdapterChanged(adapter);
    }
    
    @Override
    public void onBackClick()
    {
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        receiver = new DraftSendResultReceiver(this, null);
        IntentFilter filter=new IntentFilter("acton_send_post_result");
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // receiver is null only if onCreate did not reach the point where it is created.
        if (receiver!=null) {
            unregisterReceiver(receiver);
        }
    }
}
