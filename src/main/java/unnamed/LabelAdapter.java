package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ViewTypeInfo;

import java.util.List;

/**
 * The label list: one row per label, showing its number in the list.
 */
public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows show only their position, so the items are used just for the count.
     */
    private final BaseActivity2 context;
    private final List<ViewTypeInfo> items;

    public LabelAdapter(BaseActivity2 context, List<ViewTypeInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The TextView is the whole row, which is why onBindViewHolder casts itemView to TextView.
        TextView label = new TextView(context);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 13dp is converted to pixels so the padding scales with screen density.
        int padding = context.dpToPx(13F);
        label.setPadding(padding, padding, padding, padding);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        label.setTextColor(context.getLocalizedColor(R.color.title_text_color));
        label.setBackgroundResource(R.drawable.bg_sel_list_item);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(label) {
        };
    }

    /**
     * Numbers are 1-based: position 0 shows "1".
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(position + 1));
    }
}
