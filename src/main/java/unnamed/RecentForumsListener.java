/*
 * Puts a finished request's list into the recent-forums adapter. It returns early when the adapter
 * or the result is null and ignores errorCode. Otherwise result must have at least one element,
 * holding a List of ForumInfo.
 */
package unnamed;

import com.aldevio.model.ForumInfo;

import java.util.List;

class RecentForumsListener implements RequestListener {
  
  final CommunityPage host;
  
  RecentForumsListener(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public void onResult(int errorCode, Object... result) {
    if ((host.recentAdapter == null) || (result == null)) {
      return;
    }
    
    List<ForumInfo> dataset = (List<ForumInfo>) result[0];
    host.recentAdapter.setData(dataset);
  }
  
  @Override
  public void onStart() {
    
  }
}
