/*
 * Fills the right sidebar from a request's result. It returns early when the adapter or the result
 * is null; otherwise it hides the sidebar's loading view and shows result[0] as a ForumInfo list.
 * errorCode is not read.
 */
package unnamed;

import com.aldevio.model.ForumInfo;

import java.util.List;

class SearchByTagCallback implements RequestListener {
  
  final SearchByTagRunnable owner;  
  SearchByTagCallback(SearchByTagRunnable searchByTagRunnable) {
    owner = searchByTagRunnable;
  }
  
  @Override
  public void onStart() {
    
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void onResult(int errorCode, Object... result) {
    if ((owner.host.rightSidebarAdapter == null) || (result == null)) {
      return;
    }
    
    CommunityPage.showRightSidebarLoading(owner.host, false);
    
    List<ForumInfo> dataset = (List<ForumInfo>) result[0];
    owner.host.rightSidebarAdapter.setData(dataset);
  }
}
