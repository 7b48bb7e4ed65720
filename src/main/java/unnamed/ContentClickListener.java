/*
 * A click retries the tag search with pendingKeyword, the tag that SearchByTagRunnable stores when
 * its request returns an error code.
 */
package unnamed;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
  
  final CommunityPage host;
  
  ContentClickListener(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public void onClick(View view) {
    host.retryTagSearch(host.pendingKeyword);
  }
}
