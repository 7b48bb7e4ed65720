package unnamed;

import android.view.View;

/**
 * Grid view measured at its full content height so it can sit inside a scrolling parent.
 */
class FullWidthMeasureView extends ThemedGridBase {
  
  final CommunityPage host;
  
  FullWidthMeasureView(CommunityPage host, BaseActivity2 context) {
    super(context);
    this.host = host;
  }
  
  /**
   * MAX_VALUE >> 2 keeps the size clear of the top two bits, where MeasureSpec stores the mode.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure with the largest possible height so every row is laid out
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
        Integer.MAX_VALUE >> 2,
        View.MeasureSpec.AT_MOST));
  }
}
