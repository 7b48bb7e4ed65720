/*
 * Sets the right sidebar mask to VISIBLE or GONE when run, as the constructor flag says.
 */
package unnamed;

import android.widget.RelativeLayout;

class RightMaskVisibilityRunnable implements Runnable {
  
  final CommunityPage host;
  final boolean visible;
  
  RightMaskVisibilityRunnable(CommunityPage host, boolean isVisible) {
    this.host = host;
    this.visible = isVisible;
  }
  
  @Override
  public void run() {
    host.rightSidebarMask.setVisibility(visible ? RelativeLayout.VISIBLE
        : RelativeLayout.GONE);
  }
}
