/*
 * Sets the left sidebar mask to VISIBLE or GONE when run, using the flag fixed at construction.
 */
package unnamed;

import android.widget.RelativeLayout;

class LeftMaskVisibilityRunnable implements Runnable {
  
  final CommunityPage host;
  final boolean visible;
  
  LeftMaskVisibilityRunnable(CommunityPage host, boolean isVisible) {
    this.host = host;
    this.visible = isVisible;
  }
  
  @Override
  public void run() {
    host.leftSidebarMask.setVisibility(visible ? RelativeLayout.VISIBLE
        : RelativeLayout.GONE);
  }
}
