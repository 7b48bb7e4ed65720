/*
 * Sets the given layout to VISIBLE or GONE when run. Unlike INVISIBLE, GONE also frees the space
 * the layout took.
 */
package unnamed;

import android.widget.RelativeLayout;

class LayoutVisibilityRunnable implements Runnable {
  
  final CommunityPage host;
  final RelativeLayout layout;
  final boolean visible;
  
  LayoutVisibilityRunnable(CommunityPage host, RelativeLayout layout,
      boolean visible) {
    this.host = host;
    this.layout = layout;
    this.visible = visible;
  }
  
  @Override
  public void run() {
    layout.setVisibility(visible ? RelativeLayout.VISIBLE
        : RelativeLayout.GONE);
  }
}
