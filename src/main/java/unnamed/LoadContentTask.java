/*
 * Loading task for a LoadingPageView. runInBackground lowers the running thread's priority and
 * calls the page's loadContent with its loading view. process casts the result back to Boolean and
 * hands it to onLoadResult. onLoadResult then writes the page's views and state directly: false
 * shows the offline view, and true installs either the subclass's content or the no-content view.
 */
package unnamed;

import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

class LoadContentTask extends BaseTask {
	final LoadingPageView page;

	LoadContentTask(LoadingPageView page) {
		super();
		this.page = page;
	}

	@Override
	protected void process(Object result) {
		onLoadResult((Boolean) result);
	}

	@Override
	protected void processAll(Object[] progress) {
		onProgress((Void[]) progress);
	}

	@Override
	protected Object runInBackground() {
		return loadInBackground();
	}

	@Override
	protected boolean accepts(Object... params) {
		return false;
	}

	protected Boolean loadInBackground() {
		// setThreadPriority without a thread id applies to the calling thread, so whichever thread
		// runs the task drops to background priority.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return page.loadContent(page.mLoadingView);
	}

	protected void onProgress(Void... progress) {

	}

	protected void onLoadResult(Boolean result) {

		// A failed load returns the page to state 0, so the retry button's load() starts over. The
		// offline text and view are updated only when a loading view exists, and the text is
		// replaced only when getOfflineText is non-empty.
		if (!result) {
			page.mState = 0;
			if (page.mLoadingView != null) {
				page.mLoadingView.setVisibility(View.GONE);
				if (!StringUtils.isEmptyText(page.getOfflineText(), true)) {
					((TextView) page.mOfflineView.findViewById(R.id.txt_offline))
							.setText(page.getOfflineText());
				}

				page.mOfflineView.setVisibility(View.VISIBLE);
			}
		} else {
			// hasContent is asked only after a successful load, and its answer is reused below to
			// pick the final state.
			boolean hasContent = page.hasContent();
			if (hasContent) {
				page.mContentView = page.createContentView();
				if (page.mNoContentView != null) {
					page.mNoContentView.setVisibility(View.GONE);
				}
			} else {
				// use 'mNoContentView' as the content.
				if (page.mNoContentView != null) {
					if (!StringUtils
							.isEmptyText(page.getNoContentText(), true)) {
						((TextView) page.mNoContentView
								.findViewById(R.id.txt_no_content))
								.setText(page.getNoContentText());
					}

					page.mNoContentView.setVisibility(View.VISIBLE);
				}

				// With no content, the no-content view itself becomes the page's content. The
				// steps below therefore re-add it, and the next load() detaches it.
				page.mContentView = page.mNoContentView;
			}

			if (page.mContentView != null) {
				// The view is detached from any parent first, because addView fails on a view that
				// already has one. This matters for mNoContentView, which is already a child of
				// the page.
				ViewParent parent = page.mContentView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(page.mContentView);
				}

				// Missing params become MATCH_PARENT in both directions; params of another type
				// keep only their width and height.
				ViewGroup.LayoutParams params = page.mContentView.getLayoutParams();
				if (params == null) {
					page.mContentView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
				} else if (!(params instanceof RelativeLayout.LayoutParams)) {
					page.mContentView.setLayoutParams(new RelativeLayout.LayoutParams(
							params.width, params.height));
				}

				page.mContentView.setVisibility(View.VISIBLE);
				// layoutChild gives the view a frame right away, before it is added.
				page.layoutChild(page.mContentView);

				// With a hide delay, index 0 puts the content beneath every other child, so the
				// loading view stays on top until HideLoadingRunnable hides it. Otherwise -1
				// appends the content on top.
				page.addView(page.mContentView, page.getHideDelay() > 0 ? 0
						: -1);
			}

			if (page.mLoadingView != null) {
				if (page.getHideDelay() > 0) {
					page.postDelayed(new HideLoadingRunnable(this),
							page.getHideDelay());
				} else {
					page.mLoadingView.setVisibility(View.GONE);
				}
			}

			// Only real content yields state 2. An empty result leaves state 0, so the next load()
			// loads again instead of calling onRefresh.
			if (hasContent) {
				page.mState = 2;
			} else {
				page.mState = 0;
			}
		}
	}

}
