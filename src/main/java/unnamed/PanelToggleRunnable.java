package unnamed;

import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * Opens or closes the left sidebar, sliding its content in or out.
 */
class PanelToggleRunnable implements Runnable {
  
  final CommunityPage host;
  final boolean animated;
  final boolean visible;
  
  PanelToggleRunnable(CommunityPage context, boolean isVisible, boolean isAnimated) {
    this.host = context;
    this.visible = isVisible;
    this.animated = isAnimated;
  }
  
  @Override
  public void run() {
    // The back button uses INVISIBLE rather than GONE, so it keeps its layout space while hidden.
    host.sidebarBackButton.setVisibility(visible ? RelativeLayout.VISIBLE
        : RelativeLayout.INVISIBLE);
    
    // The animated flag picks the slide-in branch; otherwise the content slides out.
    if (animated) {
      // The sidebar and mask must be visible before the slide-in starts, or the animation cannot
      // be seen.
      host.leftSidebar.setVisibility(RelativeLayout.VISIBLE);
      host.leftSidebarMask.setVisibility(RelativeLayout.VISIBLE);
      host.leftSidebarContent
          .startAnimation(CommunityPage.slideInAnimation);
      if (!visible) {
        host.fadeInLayout(host.leftSidebar);
      } else {
        host.leftSidebar.setBackgroundColor(Color.TRANSPARENT);
      }
    } else {
      // The listener is set on a shared animation, replacing whatever listener was set on it
      // before.
      CommunityPage.slideOutAnimation.setAnimationListener(new PanelToggleAnimationListener(this));
      host.leftSidebarContent
          .startAnimation(CommunityPage.slideOutAnimation);
      
      if (!visible) {
        host.fadeOutLayout(host.leftSidebar);
      }
    }
  }
}
