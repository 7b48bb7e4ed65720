/*
 * Slides both sidebar contents out with the shared animation and fades the right sidebar.
 * SidebarsClosedListener hides both sidebars once the animation ends.
 */
package unnamed;

class CloseSidebarsRunnable implements Runnable {
  
  final CommunityPage host;
  
  CloseSidebarsRunnable(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public void run() {
    // The listener is set before the animation starts because the static animation keeps only its
    // latest listener.
    CommunityPage.slideOutAnimation.setAnimationListener(new SidebarsClosedListener(this));
    host.leftSidebarContent
        .startAnimation(CommunityPage.slideOutAnimation);
    host.rightSidebarContent
        .startAnimation(CommunityPage.slideOutAnimation);
    
    host.fadeOutLayout(host.rightSidebar);
  }
}
