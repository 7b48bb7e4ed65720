/*
 * Opens or closes the left sidebar. overRightSidebar marks that it sits over an open right
 * sidebar; in that case the back button is shown and the fade of the sidebar is skipped.
 */
package unnamed;

import android.graphics.Color;
import android.widget.RelativeLayout;

class LeftSidebarToggleRunnable implements Runnable {
  
  final CommunityPage host;
  final boolean open;
  final boolean overRightSidebar;
  
  LeftSidebarToggleRunnable(CommunityPage host, boolean overRightSidebar, boolean open) {
    this.host = host;
    this.overRightSidebar = overRightSidebar;
    this.open = open;
  }
  
  @Override
  public void run() {
    host.sidebarBackButton.setVisibility(overRightSidebar ? RelativeLayout.VISIBLE
        : RelativeLayout.INVISIBLE);
    
    // The open flag picks the slide-in branch; otherwise the content slides out.
    if (open) {
      host.leftSidebar.setVisibility(RelativeLayout.VISIBLE);
      host.leftSidebarMask.setVisibility(RelativeLayout.VISIBLE);
      host.leftSidebarContent
          .startAnimation(CommunityPage.slideInAnimation);
      if (!overRightSidebar) {
        host.fadeInLayout(host.leftSidebar);
      } else {
        host.leftSidebar.setBackgroundColor(Color.TRANSPARENT);
      }
    } else {
      // The closing work at animation end belongs to LeftSidebarClosedListener. It is set before
      // startAnimation because the static animation keeps only its latest listener.
      CommunityPage.slideOutAnimation.setAnimationListener(new LeftSidebarClosedListener(this));
      host.leftSidebarContent
          .startAnimation(CommunityPage.slideOutAnimation);
      
      if (!overRightSidebar) {
        host.fadeOutLayout(host.leftSidebar);
      }
    }
  }
}
