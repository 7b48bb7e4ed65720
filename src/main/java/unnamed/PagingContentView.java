/*
 * Loading page that replaces the paging activity's content with a vertically swiping pager of
 * three pages, placed above a hidden bottom loading view. createContentView builds a
 * PagingWebFrame, gives it slide animations and three PagingPageView children, and lays it out
 * above the loading view. It then moves the pager to the activity's current page. Loading itself
 * is delegated to the activity's onLoadContent.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.aldevio.R;
import com.aldevio.ui.WebPagePagingActivity;

public class PagingContentView extends LoadingPageView
{
  final WebPagePagingActivity activity;
  final String                url;

  public PagingContentView(WebPagePagingActivity activity, Context context, String url)
  {
    super(context);
    this.activity = activity;
    this.url = url;
  }

  @Override
  public boolean loadContent(View pageView)
  {
    return activity.onLoadContent();
  }

  @Override
  public boolean shouldShowLoadingTip()
  {
    // No loading tip is requested for this view.
    return false;
  }

  @Override
  public View createContentView()
  {
    // The bottom view comes from the activity and is stored on it. It gets a fixed id so the pager
    // can be laid out above it.
    WebPagePagingActivity.setLoadingView(activity, activity.createPagingView());

    if (WebPagePagingActivity.getLoadingView(activity) != null)
    {
      WebPagePagingActivity.getLoadingView(activity).setId(R.id.web_bottom_custom);
    }

    // Example: a 1080 pixel wide display gives 270, which PagingWebFrame uses as the minimum
    // vertical finger travel before a move counts as paging.
    int width = activity.getDisplayWidth() / 4;// 设置触发本页到上一页滑动的范围
    WebPagePagingActivity.setPagingList(activity,
        new PagingWebFrame(this, activity, WebPagePagingActivity.getCurrentPage(activity) - 1, width));
    WebPagePagingActivity.getPagingList(activity).setGestureCheckEnabled(false);// 不判断切换手势
    WebPagePagingActivity.getPagingList(activity).setLoopEnabled(false);// 不允许循环切换
    WebPagePagingActivity.getPagingList(activity).setOrientation(1);// 垂直滑动

    // Forward switch: the incoming page slides up from one parent height below into place, and the
    // outgoing page moves one parent height up. Both take 400 ms.
    TranslateAnimation in = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, // 设置切换动画，从下边进入
        Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
    in.setDuration(400);
    TranslateAnimation out = new TranslateAnimation(Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0,
        Animation.RELATIVE_TO_PARENT, -1);
    out.setDuration(400);

    // The reverse animations mirror these: the incoming page drops in from above, and the outgoing
    // one leaves downward.
    final TranslateAnimation downIn = new TranslateAnimation(
        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
    downIn.setDuration(400);
    final TranslateAnimation downOut = new TranslateAnimation(
        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
    downOut.setDuration(400);

    WebPagePagingActivity.getPagingList(activity).setInAnimation(in);
    WebPagePagingActivity.getPagingList(activity).setOutAnimation(out);
    WebPagePagingActivity.getPagingList(activity).setReverseAnimations(downIn, downOut);

    // Animation events go to a PagingAnimationListener bound to the activity.
    WebPagePagingActivity.getPagingList(activity).setAnimationListener(new PagingAnimationListener(activity));
    WebPagePagingActivity.getPagingList(activity).setPageCount(3);// 设置有3个可滑动页面

    // Three page views are added, matching the page count set just before.
    for (int i = 0; i < 3; i++)
    {
      PagingPageView pageView = new PagingPageView(activity, activity, url);
      WebPagePagingActivity.getPagingList(activity).addView(pageView);
    }

    // Existing content is cleared first. The loading view is added hidden at the bottom, and the
    // pager fills the space above it, which relies on the id set earlier.
    activity.contentLayout.removeAllViews();
    RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    loadingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    WebPagePagingActivity.getLoadingView(activity).setVisibility(View.GONE);
    activity.contentLayout.addView(WebPagePagingActivity.getLoadingView(activity), loadingParams);
    RelativeLayout.LayoutParams pagingListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    pagingListParams.addRule(RelativeLayout.ABOVE, WebPagePagingActivity.getLoadingView(activity).getId());
    activity.contentLayout.addView(WebPagePagingActivity.getPagingList(activity), pagingListParams);

    // Moves to the same index the frame was constructed with, passing false as the flag.
    WebPagePagingActivity.getPagingList(activity).setCurrentPage(WebPagePagingActivity.getCurrentPage(activity) - 1, false);

    // All views are already placed in contentLayout, so nothing is returned.
    return null;
  }

}
