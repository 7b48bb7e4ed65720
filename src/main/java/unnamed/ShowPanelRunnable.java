package unnamed;

/**
 * Slides both sidebars closed at once with one shared animation.
 */
class ShowPanelRunnable implements Runnable {
  
  final CommunityPage host;
  
  ShowPanelRunnable(CommunityPage host) {
    this.host = host;
  }
  
  @Override
  public void run() {
    // The listener attached here resets both sidebars when the slide ends.
    CommunityPage.slideOutAnimation.setAnimationListener(new ShowPanelAnimationListener(this));
    host.leftSidebarContent
        .startAnimation(CommunityPage.slideOutAnimation);
    host.rightSidebarContent
        .startAnimation(CommunityPage.slideOutAnimation);
    
    host.fadeOutLayout(host.rightSidebar);
  }
}
