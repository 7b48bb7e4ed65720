package unnamed;

import android.content.Context;
import android.view.View;

/**
 * LoadingPageView under the names other screens use: loadData, hasData and createLoadedView stand
 * for loadContent, hasContent and createContentView; startLoad and startLoading start a load, and
 * reset returns the page to unloaded so the next load fetches again.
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
		return null;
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
