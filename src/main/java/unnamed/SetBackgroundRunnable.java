/*
 * Applies a fixed color to a given layout when run. The color is a packed ARGB int, as
 * setBackgroundColor expects, for example Color.TRANSPARENT.
 */
package unnamed;

import android.widget.RelativeLayout;

class SetBackgroundRunnable implements Runnable {
  
  final CommunityPage host;
  final int color;
  final RelativeLayout layout;
  
  SetBackgroundRunnable(CommunityPage host, RelativeLayout layout, int color) {
    this.host = host;
    this.layout = layout;
    this.color = color;
  }
  
  @Override
  public void run() {
    layout.setBackgroundColor(color);
  }
}
