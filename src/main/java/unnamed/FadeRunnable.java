package unnamed;

import android.widget.RelativeLayout;

/**
 * Opens or closes the right sidebar, sliding its content in or out.
 */
class FadeRunnable implements Runnable {
  
  final CommunityPage host;
  final boolean visible;
  
  FadeRunnable(CommunityPage host, boolean isVisible) {
    this.host = host;
    this.visible = isVisible;
  }
  
  @Override
  public void run() {
    if (visible) {
      // The sidebar and mask must be visible before the slide-in starts.
      host.rightSidebar.setVisibility(RelativeLayout.VISIBLE);
      host.rightSidebarMask.setVisibility(RelativeLayout.VISIBLE);
      host.rightSidebarContent.startAnimation(CommunityPage.slideInAnimation);
      host.fadeInLayout(host.rightSidebar);
    } else {
      // Cleanup happens in the listener, after the slide-out has finished.
      CommunityPage.slideOutAnimation.setAnimationListener(new FadeAnimationListener(this));
      host.rightSidebarContent.startAnimation(CommunityPage.slideOutAnimation);
      host.fadeOutLayout(host.rightSidebar);
    }
  }
}
