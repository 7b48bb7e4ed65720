package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;

/**
 * Threads of one forum, filtered by subject category and ordered by the chosen order; the next
 * page (THREAD_LIST) is loaded as the list nears its end. A tap opens the thread.
 */
public class ForumThreadAdapter extends PagedListAdapter {
    /**
     * These three values go with every page request. The setters only affect pages loaded after
     * the call; rows already in the list keep what they were loaded with.
     */
    private long forumId;
    private Integer subjectId;
    private Integer orderId;

    public ForumThreadAdapter(BaseActivity2 context, List threads, ListView listView, long forumId,
            Integer subjectId, Integer orderId) {
        super(context, threads, listView);
        this.forumId = forumId;
        this.subjectId = subjectId;
        this.orderId = orderId;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    /**
     * The tap position counts the header rows, so the header count is taken off before the item is
     * looked up.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list's header rows (the child forums) come before the threads.
        CommonInfo info = (CommonInfo) getItem(position - getHeaderCount());
        if (info != null) {
            Intent intent = new Intent(getContext(), PostDetailsActivity.class);
            intent.putExtra("POST_INFO", info);
            // Request code 4 marks a thread opened from a list, as on the recommend tab.
            getContext().startActivityForResult(intent, 4);
        }
    }

    @Override
    protected int loadPage(List result, int start, int count) {
        Object[] maxCount = new Object[1];
        // The protocol's status code is what this method returns to the paging base class; start
        // and count come from that class.
        return new ThreadListProtocol(getContext())
                .setInput(Integer.valueOf(start), Integer.valueOf(count), Long.valueOf(forumId), subjectId, orderId)
                .setOutput(result, maxCount).execute();
    }

    @Override
    protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
        CommonInfo info = (CommonInfo) getItem(position);
        if (info == null) {
            return null;
        }
        CommonInfoItemView view;
        // A recycled row only gets the new data; the paddings are set once, on a new row.
        if (itemView instanceof CommonInfoItemView) {
            view = (CommonInfoItemView) itemView;
            view.setInfo(info);
        } else {
            view = new CommonInfoItemView(context, info, this);
            // New rows get 13 dp of padding on every side, and 13 dp above the meta line.
            int padding = context.dpToPx(13F);
            view.setPaddings(padding, padding, padding, padding);
            view.getMetaLayout().setPadding(0, context.dpToPx(13F), 0, 0);
        }
        // Threads already read keep the "read" title colour.
        if (!StringUtils.isEmpty(info.getPostUrl(), true)
                && PostLoadedDao.getInstance(context).isLoaded(info.getPostUrl().hashCode())) {
            view.setTitleColor(context.getLocalizedColor(R.color.title_text_color_readed));
        } else {
            view.setTitleColor(context.getLocalizedColor(R.color.title_text_color));
        }
        view.setTitleText(info.getTitle());
        // Ellipsizing is set on every bind, so recycled rows get it as well.
        view.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        view.setSummaryText(info.getContent());
        view.setAuthorText(info.getAuthor());
        view.setTimeText(info.getDate());
        view.setCommentCountText(info.getCommentCount());
        return view;
    }
}
