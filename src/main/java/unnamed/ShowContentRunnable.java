/*
 * Shows the recent-forums header and pushes recentForums into its adapter, skipping either step
 * while its view or adapter is still null.
 */
package unnamed;

import android.widget.RelativeLayout;

class ShowContentRunnable implements Runnable {
  
  final CommunityPage host;
  
  ShowContentRunnable(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public void run() {
    if (host.recentHeader != null) {
      host.recentHeader.setVisibility(RelativeLayout.VISIBLE);
    }
    if (host.recentAdapter != null) {
      host.recentAdapter.setData(host.recentForums);
    }
  }
}
