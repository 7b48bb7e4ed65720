/*
 * Runs a keyword search for the left sidebar. On status 200 it shows host.leftSidebarForums, the
 * list that execute fills as output.
 */
package unnamed;

class SearchRunnable implements Runnable {
  
  final CommunityPage host;
  final String keyword;
  
  SearchRunnable(CommunityPage host, String keyword) {
    this.host = host;
    this.keyword = keyword;
  }
  
  @Override
  public void run() {
    // The new request replaces forumListProtocol, the request that SidebarsClosedListener cancels
    // when both sidebars close.
    host.forumListProtocol = new ForumListProtocol(host.activity);
    
    ApiRequest request = host.forumListProtocol.setInput(
        Integer.valueOf(0), Integer.valueOf(100), keyword, null);
    // execute() returns the request's status code.
    int code = request.setOutput(host.leftSidebarForums).execute();
    
    // An error code shows the left sidebar's offline view and keeps the keyword in
    // lastRetryKeyword. A code that is neither an error nor 200 leaves the views untouched.
    if (ApiRequest.isErrorCode(code)) {
      CommunityPage.setOfflineViewVisible(host, true, host.leftSidebarOfflineView);
      host.lastRetryKeyword = keyword;
    }
    
    if (code == 200) {
      CommunityPage.setOfflineViewVisible(host, false, host.leftSidebarOfflineView);
      CommunityPage.showLeftSidebarLoading(host, false);
      
      host.leftSidebarAdapter.setData(host.leftSidebarForums);
    }
    
    host.forumListProtocol.setListener(new SearchCallback(this));
  }
}
