package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.R;

import java.util.List;

/**
 * The download history's rows, or the empty view alone while there are none.
 */
public class DownloadHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity2 activity;
    private final List<DownloadHistoryItem> items;
    private View emptyView;

    public DownloadHistoryAdapter(BaseActivity2 activity, List<DownloadHistoryItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Redrawn because the count may switch between the list's size and the single empty row.
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return items.isEmpty() && emptyView != null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the empty view and type 0 a history row.
        return showsEmptyView() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same empty view is handed to the holder itself. That works because at most one empty
        // row exists.
        return new RecyclerView.ViewHolder(viewType == 1 ? emptyView
                : activity.inflate2(R.layout.search_result_list_title, parent, false)) {
        };
    }

    /**
     * Rows are not bound; the items carry no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With no empty view set, an empty list shows no rows.
        return showsEmptyView() ? 1 : items.size();
    }
}
