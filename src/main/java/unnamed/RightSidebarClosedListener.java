/*
 * Finishes closing the right sidebar when the slide-out animation ends. It clears
 * rightSidebarOpen, hides the sidebar, empties its adapter and cancels the tag search request that
 * SearchByTagRunnable stored in forumDataSource.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.aldevio.model.ForumInfo;

import java.util.List;

class RightSidebarClosedListener implements Animation.AnimationListener {
  
  final RightSidebarToggleRunnable owner;
  
  RightSidebarClosedListener(RightSidebarToggleRunnable fadeRunnable) {
    this.owner = fadeRunnable;
  }
  
  @Override
  public void onAnimationStart(Animation animation) {
    
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {
    
  }
  
  @Override
  public void onAnimationEnd(Animation animation) {
    // The open flag is cleared as the sidebar is being closed.
    owner.host.rightSidebarOpen = false;
    owner.host.rightSidebar.setVisibility(RelativeLayout.GONE);
    owner.host.rightSidebarAdapter.setData((List<ForumInfo>) null);
    
    // forumDataSource stays null until a tag search has run, which is why it is checked before
    // cancel.
    if (owner.host.forumDataSource != null) {
      owner.host.forumDataSource.cancel();
    }
  }
}
