/*
 * Base class for a page that loads its content in a task and switches among placeholder views. The
 * views are an optional unloaded view, a loading view with a tip line, an offline view with a
 * retry button, a no-content view, and the subclass's content view. load() drives mState and
 * starts a LoadContentTask through TaskManager. The task calls loadContent and then sets the
 * package-private view fields and state directly. Subclasses supply loadContent and
 * createContentView and may override the other create, text and flag hooks.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

@SuppressLint("NewApi")
public abstract class LoadingPageView extends RelativeLayout {

	private BaseActivity mActivity;
	// 0: unloaded, 1: loading, 2: loaded.
	int mState;
	/**
	 * Package-private so LoadContentTask and the helper runnables can read and replace them
	 * directly. mContentView may be the same object as mNoContentView after an empty load.
	 */
	View mContentView, mLoadingView, mNoContentView, mOfflineView;
	private View mUnloadedView;
	
	/**
	 * Assigned only by the default createLoadingView; SetTipTextTask writes the tip here.
	 */
	TextView mLoadingTipsTextView;
	private String mLoadingTips;

	/**
	 * The most recent load task, kept so the next load() can cancel it.
	 */
	private LoadContentTask mLoadContentTask;

	/**
	 * mActivity is set only when the context is a BaseActivity. initViews and the default create
	 * methods use it at once, so the page must be built with a BaseActivity.
	 */
	public LoadingPageView(Context context) {
		super(context);
		if (context instanceof BaseActivity) {
			mActivity = (BaseActivity) context;
		}
		initViews();
	}

	/**
	 * A positive value, used as the postDelayed delay in milliseconds, makes LoadContentTask add
	 * the content under the loading view and hide that view later. The default -1 hides it at
	 * once.
	 */
	protected int getHideDelay() {
		return -1;
	}

	/**
	 * Set the tips.
	 * 
	 * */
	public void showLoadingTip(String tip) {
		// The tip is applied by a SetTipTextTask posted through the activity, so the text changes
		// when that runnable runs, not during this call.
		mActivity.post(new SetTipTextTask(this, tip));
	}

	/**
	 * Runs from the constructor, so overriding create methods run before the subclass's own field
	 * initializers. Children are added as unloaded, loading, offline, no-content, and later ones
	 * draw on top; the offline and no-content views start GONE.
	 */
	private void initViews() {

		setBackgroundDrawable(mActivity.loadDrawable(R.drawable.bg_page));
		mState = 0;

		mUnloadedView = createUnloadedView();
		if (mUnloadedView != null) {
			mUnloadedView.setTag("mUnloadedView");
			addView(mUnloadedView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

		mLoadingView = createLoadingView();

		if (mLoadingView != null) {
			mLoadingView.setTag("mLoadingView");
			addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

		mOfflineView = createOfflineView();
		if (mOfflineView != null) {
			mOfflineView.setTag("mOfflineView");
			mOfflineView.setVisibility(View.GONE);
			addView(mOfflineView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

		mNoContentView = createNoContentView();
		if (mNoContentView != null) {
			mNoContentView.setVisibility(View.GONE);
			addView(mNoContentView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}

	}

	/**
	 * Loading content.
	 * */

	public void load() {
		// Locks on the page, as do showUnloaded, showNoContent and showContent, so their state
		// checks and view changes do not interleave.
		synchronized (this) {
			switch (mState) {
			case 0:
				Logger.debug("Current state is UNLOADED, start to load!");
				// Setting state 1 before the task starts makes repeated calls, such as quick retry
				// clicks, do nothing until the task sets state 0 or 2.
				mState = 1;
				// The previous content is detached so the task can attach a fresh view. After an
				// empty result this is mNoContentView itself, which showNoContent re-adds if
				// needed.
				if (mContentView != null) {
					removeView(mContentView);
					mContentView = null;
				}

				if (mOfflineView != null) {
					mOfflineView.setVisibility(View.GONE);
				}

				if (mLoadingView != null) {
					if (shouldShowLoadingTip()) {
						// A random tip from RandomItemPool is preferred; if it returns null, the
						// generic loading string is shown instead.
						mLoadingTips = RandomItemPool.getInstance(mActivity).pickRandomItem();
						if (mLoadingTips != null) {
							showLoadingTip(mLoadingTips);
						} else {
							showLoadingTip(mActivity
									.getString(R.string.loading));
						}
					}
					mLoadingView.setVisibility(View.VISIBLE);
				}

				if (mNoContentView != null) {
					mNoContentView.setVisibility(View.GONE);
				}

				if (mLoadContentTask != null) {
					mLoadContentTask.cancel();
				}
				mLoadContentTask = new LoadContentTask(this);
				TaskManager.getInstance().execute(mLoadContentTask);

				break;
			case 1:
				Logger.debug("Current state is LOADING, do nothing!");
				break;
			case 2:
				Logger.debug("Current state is LOADED, refresh!");
				// A loaded page does not reload here. Refreshing is left to onRefresh, which does
				// nothing by default.
				onRefresh();
				break;
			}
		}

	}

	/**
	 * Resets to state 0 and shows the unloaded view, if any. The offline and no-content views keep
	 * their current visibility.
	 */
	public void showUnloaded() {
		synchronized (this) {
			mState = 0;

			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.GONE);
			}

			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
			if (mUnloadedView != null) {
				mUnloadedView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * mNoContentView is used here without a null check, so a subclass whose createNoContentView
	 * returns null must not call this method.
	 */
	public void showNoContent() {
		synchronized (this) {
			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.GONE);
			}

			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
			if (mUnloadedView != null) {
				mUnloadedView.setVisibility(View.GONE);
			}
			mNoContentView.setVisibility(View.VISIBLE);
			mState = 0;

			// add 'mNoContentView' if it is not attached yet.
			boolean contains = false;
			// load() may have detached mNoContentView while it served as the content. The scan
			// avoids adding it twice, which addView would reject.
			for (int index = 0; index < getChildCount(); index++) {
				if (getChildAt(index) == mNoContentView) {
					contains = true;
					break;
				}
			}
			if (!contains) {
				addView(mNoContentView, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * Hides every placeholder, creates the content view if needed and re-adds it on top of the
	 * other children. It sets state 2 even if createContentView returns null.
	 */
	public void showContent() {
		synchronized (this) {
			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.GONE);
			}

			if (mUnloadedView != null) {
				mUnloadedView.setVisibility(View.GONE);
			}

			if (mOfflineView != null) {
				mOfflineView.setVisibility(View.GONE);
			}

			if (mNoContentView != null) {
				mNoContentView.setVisibility(View.GONE);
			}

			// After an empty result mContentView points at mNoContentView, so a real content view
			// is created in that case as well.
			if (mContentView == null || mContentView == mNoContentView) {
				mContentView = createContentView();
			}

			if (mContentView != null) {

				// Detaching first lets addView succeed when the view already has a parent,
				// including this page.
				ViewParent parent = mContentView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(mContentView);
				}

				// Params of another type are rebuilt as RelativeLayout params from width and
				// height only, so margins are dropped.
				ViewGroup.LayoutParams params = mContentView.getLayoutParams();
				if (params == null) {
					mContentView.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				} else if (!(params instanceof LayoutParams)) {
					mContentView.setLayoutParams(new LayoutParams(
							params.width, params.height));
				}

				mContentView.setVisibility(View.VISIBLE);

				layoutChild(mContentView);
				addView(mContentView);
			}
			mState = 2;
		}
	}

	/**
	 * Layout child views.
	 * 
	 * @param child
	 *            The child view.
	 * */
	final void layoutChild(View child) {
		// Measures the child with the page's current size as an upper bound and lays it out inside
		// the padding, so it has a frame before the normal layout pass. Example: a 480x800 page
		// with 10 px padding on every side measures the child at most 480x800 and places it at
		// (10,10)-(460,780). Before the page is laid out its size is 0.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.AT_MOST));
		child.layout(getPaddingLeft(), getPaddingTop(), getRight() - getLeft()
				- getPaddingLeft() - getPaddingRight(), getBottom() - getTop()
				- getPaddingTop() - getPaddingBottom());
	}

	/**
	 * Returning false skips choosing and posting a tip; the loading view is still shown.
	 */
	public boolean shouldShowLoadingTip() {
		return true;
	}

	/**
	 * Checked by LoadContentTask only after a successful load. Returning false shows the
	 * no-content view as the content and leaves state 0.
	 */
	public boolean hasContent() {
		return true;
	}

	/**
	 * Load the content, run on a background thread.
	 * 
	 * @param contentContainer
	 *            The loading view.
	 * @return Whether success.
	 * */
	public abstract boolean loadContent(View contentContainer);

	/**
	 * Create the content view, run on UI thread.
	 * 
	 * @return The content view.
	 * */
	public abstract View createContentView();

	/**
	 * Called by load() when the page is already in state 2.
	 */
	public void onRefresh() {

	}

	/**
	 * The default null means no unloaded view is added, and showUnloaded then only resets the
	 * state and hides views.
	 */
	public View createUnloadedView() {
		return null;
	}

	/**
	 * A null or empty result, as judged by StringUtils.isEmptyText in LoadContentTask, keeps the
	 * offline layout's own text. getNoContentText works the same way for the no-content layout.
	 */
	public String getOfflineText() {
		return null;
	}
	
	public String getNoContentText() {
		return null;
	}

	/**
	 * Default loading view: a white vertical column with the loading image above the tip text. It
	 * also assigns mLoadingTipsTextView, so an override that skips this leaves the field null and
	 * tips are ignored.
	 */
	public View createLoadingView() {

		LoadingImageView loadingImageView = new LoadingImageView(mActivity);
		loadingImageView
				.setImageDrawable(mActivity.loadDrawable(R.drawable.loading_list));

		// load tips layout.
		LinearLayout tipsView = new LinearLayout(getContext());
		tipsView.setOrientation(LinearLayout.VERTICAL);
		tipsView.setGravity(Gravity.CENTER);
		tipsView.setBackgroundColor(Color.WHITE);

		// loading image layout.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params2.gravity = Gravity.CENTER_HORIZONTAL;
		tipsView.addView(loadingImageView, params2);

		mLoadingTipsTextView = new TextView(mActivity);
		int padding = mActivity.loadDimensionPixelSize(R.dimen.loading_frame_text_tip_padding);
		mLoadingTipsTextView.setPadding(padding, 0, padding, 0);
		mLoadingTipsTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mLoadingTipsTextView.setTextColor(mActivity.loadColor(R.color.loading_tips_color));
		mLoadingTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mActivity.loadDimensionPixelSize(R.dimen.loading_tips_size));
		mLoadingTipsTextView.setBackgroundDrawable(mActivity.loadDrawable(R.drawable.bg_loading_tips));
		// INVISIBLE rather than GONE keeps the tip's space reserved, so the centered image does
		// not shift when a tip appears.
		mLoadingTipsTextView.setVisibility(View.INVISIBLE);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.topMargin = mActivity.loadDimensionPixelSize(R.dimen.tip_top_bottom);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		
		params1.leftMargin = params1.rightMargin = mActivity
				.loadDimensionPixelSize(R.dimen.loading_frame_text_tip_margin);
		tipsView.addView(mLoadingTipsTextView, params1);
		
		return tipsView;
	}

	/**
	 * The offline layout must contain btn_offline_refresh, because its listener is attached
	 * without a null check. A click calls load(), which restarts because a failed load leaves
	 * state 0.
	 */
	private View createOfflineView() {
		View offlineContentView = mActivity.inflate2(R.layout.offline_layout);
		View btnView = offlineContentView
				.findViewById(R.id.btn_offline_refresh);
		btnView.setOnClickListener(new RetryClickListener(this));
		return offlineContentView;
	}

	public View createNoContentView() {
		return mActivity.inflate2(R.layout.no_content_layout);
	}

}
