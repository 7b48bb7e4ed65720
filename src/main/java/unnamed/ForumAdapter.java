package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.model.ForumInfo;
import com.aldevio.ui.ForumDetailsActivity;

import java.util.List;

/**
 * Forum search results for a BBSRecyclerView: rows with icon, name and thread and post counts.
 * Further pages of the search given by setSearchInfo are fetched as the end of the list is shown.
 * A tap tells the OnItemShowListener, opens the forum and records the visit.
 */
public class ForumAdapter extends GridSpanAdapter<ForumInfo> {

    public interface OnItemShowListener {
        /** A forum is about to be shown. */
        void onItemShow();
    }

    private String searchWord;
    private int searchFrom;
    private int searchType;
    private OnItemShowListener itemShowListener;

    public ForumAdapter(BaseActivity2 context, List<ForumInfo> forums) {
        super(context, forums);
    }

    /**
     * The search the next pages are fetched for.
     */
    public void setSearchInfo(String word, int from, int type) {
        this.searchWord = word;
        this.searchFrom = from;
        this.searchType = type;
    }

    /**
     * Shows the forums of a new search; safe to call from any thread.
     */
    public void setForums(List<ForumInfo> forums) {
        updateData(forums);
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        this.itemShowListener = listener;
    }

    @Override
    protected int fetchPage(List<ForumInfo> result, int start, int pageSize) {
        ForumRequest request = new ForumRequest(context);
        request.setPath(TrackPath.getPath());
        ForumResponse response = new ForumResponse();
        // Forum id and time filter are null, so those keys are left out. Without setSearchInfo,
        // SEARCH_QUERY is left out as well.
        int statusCode = request.setInput(start, pageSize, searchWord, searchFrom, searchType, null, null)
                .setOutput(response)
                .execute();
        // On any code but 200 the response stays empty, so nothing is added and the code tells the
        // caller.
        result.addAll(response.getForums());
        return statusCode;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // ForumItemView is held by the holder to reach its setters, and getView supplies the row
        // view.
        return new ForumHolder(new ForumItemView(context, null, null));
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, final ForumInfo forum, int index) {
        ForumItemView view = ((ForumHolder) holder).row;
        view.setData(forum);
        // Search results show no section title.
        view.setSectionTitle(null);
        view.setTitle(forum.getTitle());
        view.setSubjectNum(forum.getSubNum());
        view.setPostNum(forum.getPostNum());
        view.load();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemShowListener != null) {
                    // The listener hears of the tap before the forum opens.
                    itemShowListener.onItemShow();
                }
                Intent intent = new Intent(context, ForumDetailsActivity.class);
                intent.putExtra("FORUM_ID", forum.getId());
                intent.putExtra("FORUM_TITLE", forum.getTitle());
                context.startActivity(intent);
                // The visit is recorded only after the activity has been started.
                ForumDao.getInstance(context).saveForum(forum);
            }
        });
    }

    static class ForumHolder extends RecyclerView.ViewHolder {
        final ForumItemView row;

        ForumHolder(ForumItemView row) {
            super(row.getView());
            this.row = row;
        }
    }
}
