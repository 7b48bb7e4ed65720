/*
 * Runs a tag search and fills the right sidebar from host.rightSidebarForums, the list that
 * execute writes into as the request's output.
 */
package unnamed;

class SearchByTagRunnable implements Runnable {
  
  final CommunityPage host;
  final String tagName;
  
  SearchByTagRunnable(CommunityPage host, String tagName) {
    this.host = host;
    this.tagName = tagName;
  }
  
  @Override
  public void run() {
    // The new request replaces forumDataSource, the request that RightSidebarClosedListener
    // cancels.
    host.forumDataSource = new CommunityMoreRequest(host.activity);
    
    ApiRequest request = host.forumDataSource.setInput(
        Integer.valueOf(0), Integer.valueOf(50), tagName);
    // execute() returns the request's status code.
    int code = request.setOutput(host.rightSidebarForums).execute();
    
    // On an error code, the tag is kept so ContentClickListener can retry it. A code that is
    // neither an error nor 200 changes no view.
    if (ApiRequest.isErrorCode(code)) {
      CommunityPage.setOfflineViewVisible(host, true, host.offlineView);
      host.pendingKeyword = tagName;
    }
    
    if (code == 200) {
      CommunityPage.setOfflineViewVisible(host, false, host.offlineView);
      CommunityPage.showRightSidebarLoading(host, false);
      host.rightSidebarAdapter.setData(host.rightSidebarForums);
    }
    
    host.forumDataSource.setListener(new SearchByTagCallback(this));
  }
}
