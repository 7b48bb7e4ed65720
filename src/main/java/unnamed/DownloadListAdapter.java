package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.TitleInfo;
import com.aldevio.model.ViewTypeInfo;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

import java.util.List;

/**
 * The download list: title rows (view type 4, unfinished; 5, finished) with their count, and a
 * row per task (view type 3). Rows have stable ids, a task's being its id (start position), so a
 * task's row can be found again by it.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity2 activity;
    private List<ViewTypeInfo> items;

    /**
     * Shows the list given, the caller's own instance.
     */
    public DownloadListAdapter(BaseActivity2 activity, List<ViewTypeInfo> items) {
        this.activity = activity;
        // Kept, not copied; changes the caller makes appear only after a notify.
        this.items = items;
        // Stable ids require getItemId to give each row a lasting, distinct id.
        setHasStableIds(true);
    }

    /**
     * Shows the list given and redraws the rows on the UI thread.
     */
    public void setItems(final List<ViewTypeInfo> items) {
        // Callable from any thread. The list is swapped on the UI thread so it never changes under
        // a layout pass.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadListAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        ViewTypeInfo item = items.get(position);
        // A title's id is the negative of its type, -4 or -5.
        return item instanceof AnzhiDownloadInfo ? ((AnzhiDownloadInfo) item).getStartPosition() : -item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 3 gets a task row; every other type gets a title.
        if (viewType == 3) {
            return new DownloadItemHolder(activity, activity.inflate2(R.layout.download_list_item, parent, false));
        }
        return new RecyclerView.ViewHolder(activity.inflate2(R.layout.search_result_list_title, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewTypeInfo item = items.get(position);
        if (holder instanceof DownloadItemHolder) {
            ((DownloadItemHolder) holder).bind((AnzhiDownloadInfo) item);
        } else {
            // Type 4 is titled unfinished and any other title finished. The title's count fills
            // the string.
            int title = item.getType() == 4 ? R.string.dl_title_unfinished : R.string.dl_title_finished;
            ((TextView) holder.itemView.findViewById(R.id.tv_search_result_title))
                    .setText(activity.getString(title, ((TitleInfo) item).getCount()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A one-pixel gap under each task row.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // Only task rows get a one-pixel bottom gap; titles get none.
            outRect.set(0, 0, 0, holder instanceof DownloadItemHolder ? 1 : 0);
        }
    }
}
