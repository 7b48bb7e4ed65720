package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Finishes closing the left sidebar after its slide-out animation ends.
 */
class LeftSidebarClosedListener implements Animation.AnimationListener {
  
  final LeftSidebarToggleRunnable owner;
  
  LeftSidebarClosedListener(LeftSidebarToggleRunnable owner) {
    this.owner = owner;
  }
  
  /**
   * Only the end of the animation matters; start and repeat do nothing.
   */
  @Override
  public void onAnimationStart(Animation animation) {
    
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {
    
  }
  
  @Override
  public void onAnimationEnd(Animation animation) {
    // The flag is cleared so the panel is treated as closed.
    owner.host.leftSidebarOpen = false;
    // The sidebar is hidden only after the slide-out has finished, so the slide-out stays visible.
    owner.host.leftSidebar.setVisibility(RelativeLayout.GONE);
    owner.host.leftSidebarAdapter.setData((List) null);
    
    // The protocol is null until a forum search has been started.
    if (owner.host.forumListProtocol != null) {
      // Closing also stops any running forum search.
      owner.host.forumListProtocol.cancel();
    }
  }
}
