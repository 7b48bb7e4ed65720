package unnamed;

import android.view.animation.Animation;

import com.aldevio.ui.WebPagePagingActivity;

/**
 * Keeps the pages from turning again while a turn is still animating.
 */
class PagingAnimationListener implements Animation.AnimationListener
{
  final WebPagePagingActivity activity;

  PagingAnimationListener(WebPagePagingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
    // Locked while the incoming page animates, so a fling in that time turns nothing.
    WebPagePagingActivity.getPagingList(activity).setLocked(true);
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // Pages can turn again only once the animation has ended.
    WebPagePagingActivity.getPagingList(activity).setLocked(false);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }
}
