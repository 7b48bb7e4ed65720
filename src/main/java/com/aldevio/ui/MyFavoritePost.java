/*
 * Shows the user's favorite posts in a list with a select-all checkbox and a delete button, and
 * deletes the checked favorites in the background. createContentView builds the layout and hands
 * list loading to a FavoriteViewHelper. The two action-bar items are switched through
 * showEditMode. The static accessors let helper tasks and views read and replace the adapter,
 * list, items, loader and mode flags, so those fields can change without this class's own methods
 * running. A delete shows a blocking dialog, arms a 30-second timeout task and queues a
 * FavoriteDeleteTask with the checked ids.
 */
package com.aldevio.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarLayout;
import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.DeleteFavProtocol;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteDeleteFailTask;
import unnamed.FavoriteDeleteTask;
import unnamed.FavoriteInfo;
import unnamed.FavoriteViewHelper;
import unnamed.LoadingDialog;
import unnamed.LoadingPageView;
import unnamed.OnBackClickListener;
import unnamed.TaskQueue;

public class MyFavoritePost extends ActionBarActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnBackClickListener {
	
	private boolean editMode = false;
	/**
	 * When true, toggling the select-all checkbox also checks or unchecks every adapter item; when
	 * false, only the checkbox and the delete button change.
	 */
	private boolean syncSelection = true;
	private FavoriteAdapter adapter;
	private MarketListView listView;
	private List items;
	private TextView deleteButton;
	private CheckBox checkBox;
	private LinearLayout deleteLayout;
	private ActionBarLayout actionBar4;
	private DeleteFavProtocol loader;
	/**
	 * Posted with a 30-second delay each time a delete starts, so a delete that never reports back
	 * still ends in the fail task.
	 */
	private Runnable timeoutTask = new FavoriteDeleteFailTask(this);
	/**
	 * Adapter index of the item opened from the list; -1 means none, and onActivityResult ignores
	 * results until a helper sets it.
	 */
	private int selectedPosition = -1;
	private RelativeLayout contentLayout;
	private View contentView2;
	private LoadingPageView postView;

	// Accessors used by the helper tasks and views
	public static int setSelectedPosition(MyFavoritePost post, int selectedPosition) {
		// Each setter returns the value it stored, so a caller can assign and use it in one
		// expression.
		post.selectedPosition = selectedPosition;
		return selectedPosition;
	}

	public static FavoriteAdapter setAdapter(MyFavoritePost post, FavoriteAdapter adapter) {
		post.adapter = adapter;
		return adapter;
	}

	public static MarketListView setListView(MyFavoritePost post, MarketListView listView) {
		post.listView = listView;
		return listView;
	}

	public static List setArrayOfFavorites(MyFavoritePost post, List items) {
		post.items = items;
		return items;
	}

	public static DeleteFavProtocol getLoader(MyFavoritePost post) {
		return post.loader;
	}

	public static DeleteFavProtocol setLoader(MyFavoritePost post, DeleteFavProtocol loader) {
		post.loader = loader;
		return loader;
	}

	public static void showEditMode(MyFavoritePost post, boolean isEditMode) {
		post.showEditMode(isEditMode);
	}

	public static List getArrayOfFavorites(MyFavoritePost post) {
		return post.items;
	}

	public static boolean setEditMode(MyFavoritePost post, boolean editMode) {
		post.editMode = editMode;
		return editMode;
	}

	public static MarketListView getListView(MyFavoritePost post) {
		return post.listView;
	}

	public static boolean setSyncSelection(MyFavoritePost post, boolean syncSelection) {
		post.syncSelection = syncSelection;
		return syncSelection;
	}

	public static FavoriteAdapter getAdapter(MyFavoritePost post) {
		return post.adapter;
	}

	public static TextView getDeleteButton(MyFavoritePost post) {
		return post.deleteButton;
	}

	public static LinearLayout getDeleteLayout(MyFavoritePost post) {
		return post.deleteLayout;
	}

	public static LoadingPageView getPostView(MyFavoritePost post) {
		return post.postView;
	}

	public static boolean isEditMode(MyFavoritePost post) {
		return post.editMode;
	}

	public static boolean isSyncSelection(MyFavoritePost post) {
		return post.syncSelection;
	}

	public static CheckBox getCheckBox(MyFavoritePost post) {
		return post.checkBox;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public View createContentView() {
		contentView2 = inflate2(R.layout.favorite_post_layout);		
		contentLayout = (RelativeLayout) contentView2.findViewById(R.id.favorite_content_layout);		
		deleteLayout = (LinearLayout) contentView2.findViewById(R.id.favorite_op_delete_layout);
		checkBox = (CheckBox) contentView2.findViewById(R.id.favorite_post_check);
		checkBox.setOnCheckedChangeListener(this);
		deleteButton = (TextView) contentView2.findViewById(R.id.favorite_post_delete_bt);
		// The button starts disabled with a count of 0 and is enabled only from onCheckedChanged.
		deleteButton.setText(getString(R.string.delete_count, 0));
		deleteButton.setOnClickListener(this);
		deleteButton.setEnabled(false);

		// The helper is itself a LoadingPageView; load() starts it before it is attached, and it
		// fills contentLayout only when that id exists in the layout.
		postView = new FavoriteViewHelper(this, this);
		postView.load();
		if (contentLayout != null) {
			contentLayout.addView(postView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		return contentView2;
	}
	
	/**
	 * Does nothing, not even updating editMode, until createActionBar has built the action bar.
	 * With isEditMode true, item 1 shows, item 2 hides and the delete bar hides; false gives the
	 * reverse.
	 */
	private void showEditMode(boolean isEditMode) {
		if (actionBar4 != null) {
			if (isEditMode) {
				actionBar4.setItemVisibility(1, View.VISIBLE);
				actionBar4.setItemVisibility(2, View.GONE);
				deleteLayout.setVisibility(View.GONE);
			} else {
				actionBar4.setItemVisibility(1, View.GONE);
				actionBar4.setItemVisibility(2, View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
			}
			this.editMode = isEditMode;
		}
	}
	
	@Override
	public ActionBarView createActionBar() {
		actionBar4 = new ActionBarLayout(this);
		actionBar4.setBackListener(this);
		actionBar4.setListener((ActionListener) this);
		actionBar4.setTitle(getLocalizedString(R.string.myfavorite));
		actionBar4.setItemVisibility(-1, View.GONE);
		actionBar4.setItemVisibility(-4, View.GONE);
		actionBar4.addItem(1, R.drawable.actionbar_delete, null);
		actionBar4.addItem(2, R.drawable.actionbar_ok, null);
		actionBar4.setItemVisibility(1, View.GONE);
		actionBar4.setItemVisibility(2, View.GONE);	
		return actionBar4;
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch(id) {
		// Id 2 is the non-cancelable progress dialog that onClick shows while a delete runs.
		case 2:
			dialog = new LoadingDialog(this);
			dialog.setCancelable(false);
			((LoadingDialog)dialog).setMessage(getString(R.string.delete_dialog_txt));
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onActionItemClick(View view) {
		showEditMode(!editMode);
	}
	
	@Override
	public void onClick(View v) {
		// The dialog and timeout start before the ids are gathered; the timeout is the fallback if
		// the queued task never completes.
		showDialogSafely(2);
		postDelayed(this.timeoutTask, 30000L);
		int count = adapter.getItems().size();
		List<Long> selectedFavList = new ArrayList<Long>();
		List<Integer> selectedIndex = new ArrayList<Integer>();
		// Collects the ids and adapter positions of checked items in ascending order; with items 0
		// and 2 checked out of 3, ids [id0, id2] and indices [0, 2] are passed together so the
		// task can match each id to its row.
		for (int i = 0; i < count; i++) {
			FavoriteInfo info = (FavoriteInfo) adapter.getItems().get(i);
			if (info.isChecked()) {
				selectedFavList.add(Long.valueOf(info.getFavoriteId()));
				selectedIndex.add(Integer.valueOf(i));
			}
		}
		TaskQueue.execute(new FavoriteDeleteTask(this, selectedFavList, selectedIndex));		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (adapter != null) {
			if (syncSelection) {
				adapter.setAllChecked(isChecked);
			}
			// Setting the checkbox to the state it already has does not fire this listener again,
			// so this call does not recurse.
			checkBox.setChecked(isChecked);
			if (isChecked) {
				// The label shows the adapter's full count; with 5 rows, delete_count is formatted
				// with 5.
				deleteButton.setText(getString(R.string.delete_count, adapter.getCount()));
				deleteButton.setEnabled(true);
			} else {
				deleteButton.setText(getString(R.string.delete_count, 0));
				deleteButton.setEnabled(false);
			}	
			notifyAdapterChanged(adapter);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (adapter != null) {
			// Removes the row at selectedPosition only for request code 835 with result code 565,
			// then refreshes the list; any other result leaves the list unchanged.
			if (selectedPosition > -1 && requestCode == 835) {
				if (resultCode == 565) {
					adapter.getItems().remove(selectedPosition);
					notifyAdapterChanged(adapter);
				}
			}
		}
	}
	
}
