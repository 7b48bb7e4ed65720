/*
 * Lets the user reorder collected forums by dragging and mark some of them for removal, starting
 * from the list passed in the launching intent under "collect_data". The finish action saves all
 * forums in their current order straight to CollectStore when none are marked. When some are
 * marked, it asks for confirmation and sends their ids with ForumCollectRequest inside a
 * ThreadUtils task. onSubmitResult then returns through post, drops the forums whose removal
 * succeeded, saves the rest and hands them back as the activity result. A failed request keeps the
 * page open and shows a toast.
 */
package com.aldevio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.ForumInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.CollectResult;
import unnamed.CollectStore;
import unnamed.DragCallback;
import unnamed.ForumCollectRequest;
import unnamed.ForumFailure;
import unnamed.ForumSelectAdapter;
import unnamed.PageContentLayout;
import unnamed.StringUtils;
import unnamed.ThreadUtils;
import unnamed.TouchHelper;

/**
 * 编辑收藏版块
 */
public class EditCollectForumActivity extends ActionBarActivity implements OnBackClickListener {
	
	/**
	 * Alias of this, set before super.onCreate so that it is already non-null for any overridden
	 * callback the base onCreate may invoke.
	 */
	private EditCollectForumActivity parentActivity;
	/**
	 * Confirmation view, inflated once and kept; its button listeners are attached only on that
	 * first inflation.
	 */
	private View tipView;
	private Dialog dialog;
	/**
	 * Filled by hasSelectedForums from the intent and handed to the adapter in createContentView.
	 */
	private List<ForumInfo> selectedForums;
	/**
	 * Null until the page content is built; onActionItemClick treats null as nothing to save.
	 */
	private ForumSelectAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		parentActivity = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public ActionBarView createActionBar() {
		ActionBarLayout actionBarImpl = new ActionBarLayout(parentActivity);
		actionBarImpl.setTitle(R.string.edit_collect_title);
		actionBarImpl.setBackListener(this);
		// Item id 1 is the finish button, whose clicks arrive in onActionItemClick.
		actionBarImpl.addItem(1, null, parentActivity.getLocalizedString(R.string.finish_choose));
		return actionBarImpl;
	}
	

	@Override
    protected int getPageId()
    {
        // Id of this page in the track path, a group id (the low 16 bits are zero), which
        // ActionBarActivity pushes on create.
        return 73400320;
    }
	
	@Override
	public void onActionItemClick(View itemView) {
		// No adapter means loadData found no forums in the intent and no list was built, so there
		// is nothing to save.
		if (adapter == null) {
			finish();
		} else {
			List<ForumInfo> cancel = adapter.getSelectedForums();
			// When nothing is marked, the reordered list replaces the previous store contents and
			// is returned to the caller with RESULT_OK.
			if (cancel == null || cancel.size() <= 0) {
				List<ForumInfo> data = adapter.getAllForums();
				CollectStore.getInstance(parentActivity).clear();
				CollectStore.getInstance(parentActivity).save(data);
				Intent intent = new Intent();
				// The list is copied into an ArrayList because putParcelableArrayListExtra
				// requires one.
				intent.putParcelableArrayListExtra("collect_data", new ArrayList<ForumInfo>(data));
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showCancelDialog(cancel);
			}
		}
		
	}
	
	public void showCancelDialog(final List<ForumInfo> forums){
		if (tipView == null) {
			tipView = View.inflate(parentActivity, R.layout.cancel_post_tip, null);
			TextView tv_content = (TextView) tipView.findViewById(R.id.tv_dialog_content);
			tv_content.setText(parentActivity.getString(R.string.collect_cancel_hint));
			TextView tv_sure = (TextView) tipView.findViewById(R.id.tv_sure);
			tv_sure.setText(R.string.ok);
			tv_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            // The confirmation is closed before the loading dialog appears, so the two are
		            // not stacked.
		            if (dialog!=null) {
		            	dialog.dismiss();
					}
		            showSubmitting();
		            final List<String> ids = new ArrayList<String>();
		            for (int i = 0; i < forums.size(); i++) {
						ids.add(forums.get(i).getId());
					}
		            ThreadUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							ForumCollectRequest request = new ForumCollectRequest(parentActivity);
							CollectResult result = new CollectResult();
							// The first input list is empty and the marked forums' ids go in the
							// second; the request fills result, which onSubmitResult reads.
							request.setInput(new ArrayList<String>(), ids).setOutput(result);
							// Runs inside the ThreadUtils task; the code and result go to
							// onSubmitResult, which posts back to the activity before it touches
							// views.
							int code = request.execute();
							onSubmitResult(code, result);
						}
					});
				}
			});
			TextView tv_cancle = (TextView) tipView.findViewById(R.id.tv_cancel);
			tv_cancle.setText(R.string.cancel);
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog!=null) {
		            	dialog.dismiss();
					}
				}
			});
		}
        if (dialog == null) {
        	dialog = new Dialog(parentActivity, R.style.Theme_dialog);
		}
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        // After the first show the reused view already has a parent, so it is set as the dialog
        // content only once.
        if (tipView.getParent() == null) {
        	dialog.setContentView(tipView, new ViewGroup.LayoutParams(loadDimensionPixelSize(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
        dialog.show();
	}

    protected void onSubmitResult(final int code, final CollectResult result) {
        this.parentActivity.post(new Runnable() {
            public void run() {
                final List<ForumInfo> data = adapter.getAllForums();
                if (code == 200) {
                	// Marked forums are dropped from the saved data unless their ids come back in
                	// the failed list. Matching compares the parsed integer id, and empty ids are
                	// skipped so that parseInt does not throw.
                	List<ForumInfo> selected = adapter.getSelectedForums();
                	List<String> selectedIds = new ArrayList<String>();
                	if (selected != null) {
                		for (ForumInfo forum : selected) {
                			selectedIds.add(forum.getId());
                		}
                	}
                	// Walking from the end keeps the indices of entries not yet visited valid
                	// while removing. For example, with data [A, B, C], marked [A, C] and C in the
                	// failed list, C is kept and A is removed, giving [B, C].
                	for (int j = data.size() - 1; j >= 0; j--) {
                		String id = data.get(j).getId();
                		if (selectedIds.contains(id) && !isFailed(id, result.getFailedItems())) {
                			data.remove(j);
                		}
                	}
                    hideSubmitting();
                    CollectStore.getInstance(parentActivity).clear();
                    CollectStore.getInstance(parentActivity).save(data);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("collect_data", new ArrayList<ForumInfo>(data));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    // Any code other than 200 leaves the page and the marks unchanged, so the user
                    // can retry.
                    hideSubmitting();
                    parentActivity.showToast(parentActivity.getString(R.string.collect_post_fail), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * True when a failed item's forum id equals the id parsed as an integer, for example "42"
     * against forum id 42; a null failure list means nothing failed. Non-empty ids must therefore
     * be decimal integers.
     */
    private static boolean isFailed(String id, List<ForumFailure> failedItems) {
        if (StringUtils.isEmpty(id) || failedItems == null) {
            return false;
        }
        for (ForumFailure failure : failedItems) {
            if (Integer.parseInt(id) == failure.getForumId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the loading dialog under id 12; hideSubmitting dismisses the same id, so the two must
     * keep matching.
     */
    public void showSubmitting() {
        parentActivity.showDialogOnUi(12,
                parentActivity.createLoadingBundle(R.string.submiting));
    }

    public void hideSubmitting() {
        parentActivity.dismissDialogSafely(12);
    }
	@Override
	public View createContentView() {
		 PageContentLayout contentView =new PageContentLayout(parentActivity) {
			
			@Override
			public boolean loadData(View pageView) {
				// Returns false when the intent carries no forums, which leaves the page without a
				// list. The call also fills selectedForums, which createContentView below reads.
				return hasSelectedForums();
			}
			

			@Override
			public View createContentView() {
				RelativeLayout content = new RelativeLayout(parentActivity);
				content.setBackgroundColor(parentActivity.getLocalizedColor(R.color.bg_page));
				
				TextView tip = new TextView(parentActivity);
				tip.setText(R.string.edit_collect_tip);
				tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentActivity.loadDimensionPixelSize(R.dimen.size_F3));
				tip.setTextColor(parentActivity.getLocalizedColor(R.color.color_C3));
				tip.setGravity(Gravity.CENTER);
				// Id 2 is the anchor for the list's ABOVE rule further down, so the two values
				// must stay equal.
				tip.setId(2);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = parentActivity.dpToPx(20);
				lp.topMargin = parentActivity.dpToPx(20);
				content.addView(tip, lp);
				
				BBSRecyclerView listView = new BBSRecyclerView(parentActivity);
				listView.setBackgroundColor(parentActivity.getLocalizedColor(R.color.bg_page));
				// The adapter is assigned only here, so onActionItemClick saves anything only
				// after this view has been built.
				adapter = new ForumSelectAdapter(parentActivity, selectedForums);
				listView.setAdapter(adapter);
				DragCallback dragCallback = new DragCallback(adapter);
				// Attaching a TouchHelper driven by a DragCallback over the adapter is what makes
				// the rows draggable.
				TouchHelper touchHelper = new TouchHelper(dragCallback);
				touchHelper.attachTo(listView);
				
				RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The list fills the space above the tip, which is pinned to the bottom.
				listParams.addRule(RelativeLayout.ABOVE, 2);
				content.addView(listView, listParams);
				
				
				return content;
			}
		};
		contentView.load();
		return contentView;
	}

	@Override
	public void onBackClick() {
		closeActivity();
	}

	@Override
	protected boolean onBackKey() {
		closeActivity();
		// Returns true so the back key is consumed after finishing.
		return true;
	}
	
	public void closeActivity() {
		// Finishes without setResult, so the caller gets the default cancelled result and the
		// store stays unchanged.
		finish();
	}

	/**
	 * Reads the "collect_data" extra into selectedForums; returns true only for a non-null,
	 * non-empty list.
	 */
	private boolean hasSelectedForums(){
		Intent intent = getIntent();
        selectedForums = intent.getParcelableArrayListExtra("collect_data");
        if (selectedForums != null && selectedForums.size() > 0) {
        	return true;
		}
        return false;
	}
	
}
