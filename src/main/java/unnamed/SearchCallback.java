/*
 * Left-sidebar counterpart of SearchByTagCallback. It returns early on a null adapter or result;
 * otherwise it hides the left loading view and shows result[0], which must be a List.
 */
package unnamed;

import java.util.List;

class SearchCallback implements RequestListener {
  
  final SearchRunnable owner;  
  SearchCallback(SearchRunnable searchRunnable) {
    this.owner = searchRunnable;
  }
  
  @Override
  public void onStart() {
    
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void onResult(int errorCode, Object... result) {
    if ((owner.host.leftSidebarAdapter == null) || (result == null)) {
      return;
    }
    
    CommunityPage.showLeftSidebarLoading(owner.host, false);
    
    List dataset = (List) result[0];
    owner.host.leftSidebarAdapter.setData(dataset);
  }
}
