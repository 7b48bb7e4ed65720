/*
 * Paged list adapter for RecommendFragment's post list. loadPage fetches a page through
 * RecommendThreadRequest, getItemView binds each CommonInfo into a reused or new CommentItemView,
 * and a click opens PostDetailsActivity for that post. setPendingView stores a view and redraws
 * the list; when called off the UI thread it does this through ViewUpdateTask. Posts whose URL
 * hash is recorded in PostLoadedDao get the read title colour.
 */
package unnamed;

import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;

class PostListAdapter extends PagedListAdapter {
    View pendingView;
    final RecommendFragment owner;
    private boolean released = false;
    private String tag;

    public PostListAdapter(RecommendFragment recommendFragment, BaseActivity2 baseactivity2, List list, ListView listview, String s) {
        super(baseactivity2, list, listview);
        owner = recommendFragment;
        tag = s;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // skip the list's header rows
        CommonInfo commoninfo = (CommonInfo) getItem(i - (owner.headerAttached ? 2 : 1));
        if (commoninfo != null) {
            Intent intent = new Intent(getContext(), PostDetailsActivity.class);
            intent.putExtra("POST_INFO", commoninfo);
            // The post travels as the POST_INFO extra, and request code 4 tags the result.
            getContext().startActivityForResult(intent, 4);
        }
    }

    @Override
    protected int loadPage(List list, int i, int j) {
        RecommendThreadRequest recommendthreadrequest = new RecommendThreadRequest(getContext());
        // The request carries the fragment's current pull-refresh state.
        recommendthreadrequest.setRefresh(owner.getPullRefresh());
        // The page arguments i and j are passed in as boxed integers and the list is handed over
        // as output. The value that execute returns is passed back to the base class unchanged.
        return recommendthreadrequest.setInput(Integer.valueOf(i), Integer.valueOf(j)).setOutput(list).execute();
    }

    public void setPendingView(View view) {
        // update directly on the UI thread, otherwise post the update
        if (getContext().getThreadId() == Process.myTid()) {
            pendingView = view;
            notifyDataSetChanged();
            return;
        } else {
            getContext().post(new ViewUpdateTask(this, view));
            return;
        }
    }

    @Override
    protected void release() {
        // The flag is set before the base class releases its own state.
        released = true;
        super.release();
    }

    @Override
    protected ItemLifecycle getItemView(int i, ItemLifecycle itemlifecycle) {
        Object obj;
        // Positions outside the item list give null instead of a view.
        if (i < 0 || i >= getItems().size()) {
            obj = null;
        } else {
            CommonInfo commoninfo = (CommonInfo) getItem(i);
            // A recycled CommentItemView is reused as it is. A new one gets 13dp padding on every
            // side and 13dp above its meta row.
            if (itemlifecycle instanceof CommentItemView) {
                obj = (CommentItemView) itemlifecycle;
            } else {
                obj = new CommentItemView(getContext(), commoninfo, this);
                int padding = context.dpToPx(13F);
                ((CommentItemView) (obj)).setPaddings(padding, padding, padding, padding);
                ((CommentItemView) (obj)).getMetaLayout().setPadding(0, context.dpToPx(13F), 0, 0);
            }
            // Read state is looked up by the hash of the post URL. A null item, or a URL that
            // StringUtils.isEmpty rejects, gets the unread colour.
            if (commoninfo != null && !StringUtils.isEmpty(commoninfo.getPostUrl(), true) && PostLoadedDao.getInstance(context).isLoaded(commoninfo.getPostUrl().hashCode())) {
                ((CommentItemView) (obj)).setTitleColor(context.getLocalizedColor(R.color.title_text_color_readed));
            } else {
                ((CommentItemView) (obj)).setTitleColor(context.getLocalizedColor(R.color.title_text_color));
            }
            ((CommentItemView) (obj)).setInfo(commoninfo);
            ((CommentItemView) (obj)).setMode(i);
            // An empty or missing title hides the title view rather than leaving a
            // blank line.
            if (commoninfo.getTitle() != null && commoninfo.getTitle().length() > 0) {
                ((CommentItemView) (obj)).setTitleText(commoninfo.getTitle());
            } else {
                ((CommentItemView) (obj)).getTitleView().setVisibility(View.GONE);
            }
            ((CommentItemView) (obj)).getTitleView().setEllipsize(TextUtils.TruncateAt.END);
            ((CommentItemView) (obj)).setTimeText(commoninfo.getDate());
            ((CommentItemView) (obj)).setCommentCountText((new StringBuilder()).append("").append(commoninfo.getCommentCount()).toString());
            ((CommentItemView) (obj)).setMetaTextColor(owner.getResources().getColor(R.color.bg_text_bottom));
        }
        return ((ItemLifecycle) (obj));
    }
}
