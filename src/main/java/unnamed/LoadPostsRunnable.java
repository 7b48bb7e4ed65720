package unnamed;

import com.aldevio.R;
import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.WebPagePagingActivity;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

/**
 * Loads the posts of the page shown into its frame, unless the frame already holds that page (its
 * Integer tag), and shows the page number in the page chooser.
 */
public class LoadPostsRunnable implements Runnable {
    final PostDetailsActivity activity;

    public LoadPostsRunnable(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int page = WebPagePagingActivity.getCurrentPage(activity);
        PagingContainer pagingList = WebPagePagingActivity.getPagingList(activity);
        MarketWebViewLoadingFrame frame = pagingList == null ? null : (MarketWebViewLoadingFrame) pagingList.getCurrentFrame();
        // Integer.equals is false for a missing tag or another page, so only those reload; the
        // same page is skipped.
        if (frame != null && !Integer.valueOf(page).equals(frame.getTag())) {
            // A null URL leaves frame and tag unchanged, so a later run tries again.
            String url = WebPagePagingActivity.pageUrlFor(activity, page, false);
            if (url != null) {
                // The tag is set before loading, so another run for this page does not start it
                // again.
                frame.setTag(Integer.valueOf(page));
                frame.reset();
                frame.loadUrlWithHeaders(url, activity.getRequestHeaders());
            }
        }
        // The page text is updated even when loading was skipped.
        PostDetailsActivity.getChoosePageView(activity).setText(
                activity.getString(R.string.post_page_of, page, activity.getTotalPages()));
        // The menu that createActionBar hid (favourite, share, order) shows once the post info has
        // given the ids that onActionItemClick waits for.
        if (PostDetailsActivity.getForumId(activity) != 0 && PostDetailsActivity.getThreadId(activity) != 0) {
            activity.actionBar.setItemVisibility(R.id.post_details_submenu, android.view.View.VISIBLE);
        }
    }
}
