/*
 * Opens the right sidebar at once with a slide-in and fade-in, or starts the slide-out whose
 * listener hides the sidebar later.
 */
package unnamed;

import android.widget.RelativeLayout;

class RightSidebarToggleRunnable implements Runnable {
  
  final CommunityPage host;
  final boolean open;
  
  RightSidebarToggleRunnable(CommunityPage host, boolean open) {
    this.host = host;
    this.open = open;
  }
  
  @Override
  public void run() {
    if (open) {
      host.rightSidebar.setVisibility(RelativeLayout.VISIBLE);
      host.rightSidebarMask.setVisibility(RelativeLayout.VISIBLE);
      host.rightSidebarContent.startAnimation(CommunityPage.slideInAnimation);
      host.fadeInLayout(host.rightSidebar);
    } else {
      // The listener is set on the shared static animation before it starts, so
      // RightSidebarClosedListener receives its end. rightSidebarOpen stays true until then.
      CommunityPage.slideOutAnimation.setAnimationListener(new RightSidebarClosedListener(this));
      host.rightSidebarContent.startAnimation(CommunityPage.slideOutAnimation);
      host.fadeOutLayout(host.rightSidebar);
    }
  }
}
