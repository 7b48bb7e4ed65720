/*
 * Callbacks for showing or hiding progress and for paging a forum list: the current page, next,
 * previous and refresh.
 */
package unnamed;

public interface ForumListCallback2 {
	public void showProgress();

	public void showProgressAt(int productId);

	public void hideProgress();

	public int getCurrentPage();

	public void onNextPage();

	public void onPrevPage();

	public void onRefresh();
}
