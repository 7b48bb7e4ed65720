package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.aldevio.model.ForumInfo;

import java.util.List;

/**
 * Resets both sidebars once the shared slide-out animation ends.
 */
class SidebarsClosedListener implements Animation.AnimationListener {
  
  final CloseSidebarsRunnable owner;
  
  SidebarsClosedListener(CloseSidebarsRunnable owner) {
    this.owner = owner;
  }
  
  @Override
  public void onAnimationStart(Animation animation) {
    
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {
    
  }
  
  /**
   * The sidebars are hidden only after they have slid out.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    this.owner.host.rightSidebarOpen = false;
    // Both open flags are cleared as both sidebars are closed here.
    this.owner.host.leftSidebarOpen = false;
    // GONE, so the closed sidebars take no space and get no touches.
    this.owner.host.leftSidebar.setVisibility(RelativeLayout.GONE);
    this.owner.host.rightSidebar.setVisibility(RelativeLayout.GONE);
    // Both lists are emptied, so the hidden sidebars keep no old rows.
    this.owner.host.leftSidebarAdapter.setData((List) null);
    this.owner.host.rightSidebarAdapter.setData((List<ForumInfo>) null);
    // The protocol field is null until a keyword search has run.
    if (this.owner.host.forumListProtocol != null) {
      // A search still running is cancelled, since no sidebar is open to show it.
      this.owner.host.forumListProtocol.cancel();
    }
  }
}
