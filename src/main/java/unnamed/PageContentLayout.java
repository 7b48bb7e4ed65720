package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;

/**
 * LoadingPageView under the names other screens use: loadData, hasData and createLoadedView stand
 * for loadContent, hasContent and createContentView (createPageView too), createEmptyView for
 * createNoContentView, whose text shows getNoContentDrawable above it; startLoad and startLoading
 * start a load, and reset returns the page to unloaded so the next load fetches again.
 */
public class PageContentLayout extends LoadingPageView {

	public PageContentLayout(Context context) {
		super(context);
	}

	/**
	 * Loads the data in the background; a page that overrides neither this nor loadContent has
	 * nothing to load.
	 */
	public boolean loadData(View contentContainer) {
		return true;
	}

	public boolean hasData() {
		return true;
	}

	public View createLoadedView() {
		// Subclasses override either createLoadedView or createPageView. Overriding neither gives
		// null.
		return createPageView();
	}

	public View createPageView() {
		return null;
	}

	/**
	 * The drawable shown above the no-content text, 0 for none.
	 */
	protected int getNoContentDrawable() {
		return 0;
	}

	public View createEmptyView() {
		return super.createNoContentView();
	}

	@Override
	public View createNoContentView() {
		// Going through createEmptyView lets a subclass replace the view and still get the
		// drawable. A replacement view must contain txt_no_content whenever getNoContentDrawable
		// is not 0.
		View view = createEmptyView();
		// 0 leaves the text's compound drawables untouched. Any other id is set as the top
		// drawable only.
		if (getNoContentDrawable() != 0) {
			((TextView) view.findViewById(R.id.txt_no_content))
					.setCompoundDrawablesWithIntrinsicBounds(0, getNoContentDrawable(), 0, 0);
		}
		return view;
	}

	/**
	 * Shows the no-content view in place of the content.
	 */
	public void showEmptyState() {
		showNoContent();
	}

	/**
	 * Redraws the page.
	 */
	public void refresh() {
		invalidate();
	}

	@Override
	public boolean loadContent(View contentContainer) {
		return loadData(contentContainer);
	}

	@Override
	public boolean hasContent() {
		return hasData();
	}

	@Override
	public View createContentView() {
		return createLoadedView();
	}

	public void startLoad() {
		load();
	}

	public void startLoading() {
		load();
	}

	public void reset() {
		showUnloaded();
	}
}
