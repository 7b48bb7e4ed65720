package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.AttachmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures (type 1, shown as thumbnails) or files (type 2, shown by name and size) of a
 * reply, each with a delete mark, followed by one "+" cell to add more.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {

    public interface OnItemListener {
        /** An item was deleted. */
        void onItemsChanged();

        /** The cell at position was tapped; position equal to the item count is the "+" cell. */
        void onItemClick(int position, int type);
    }

    private Context context;
    private List<AttachmentInfo> items;
    private int type;
    private int cellSize;
    private OnItemListener listener;

    public AttachmentAdapter(Context context, List<AttachmentInfo> items, int type) {
        this.context = context;
        // A null list is replaced by a new empty list owned by the adapter; a non-null list is
        // kept as given, so the caller and the adapter share it.
        this.items = items == null ? new ArrayList<AttachmentInfo>() : items;
        this.type = type;
        this.cellSize = BaseActivity.dpToPx(context, 72);
    }

    /** The adapter's own list: changes to it show after refresh(). */
    public List<AttachmentInfo> getItems() {
        return items;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra cell past the last item is the "+" cell, so an empty list still shows one
        // cell.
        return items.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        int margin = BaseActivity.dpToPx(context, 4);
        // Picture cells are squares of cellSize (72dp); file cells span the width at the same
        // height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(type == 1 ? cellSize : ViewGroup.LayoutParams.MATCH_PARENT, cellSize);
        params.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(params);
        cell.setBackgroundColor(Color.parseColor("#FFF0F0F0"));

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(context.getResources().getColor(R.color.send_text));
        cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.parseColor("#99000000"));
        int deleteSize = BaseActivity.dpToPx(context, 20);
        cell.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.RIGHT));
        return new Holder(cell, image, text, delete);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so a cell that moved since binding reports
                    // where it is now; it can be -1 when the cell has left the adapter.
                    listener.onItemClick(holder.getAdapterPosition(), type);
                }
            }
        });
        // Cells are recycled between the "+" cell and item cells, so each branch sets the
        // visibility of every view it relies on.
        if (position == items.size()) {
            holder.image.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.text.setText("+");
            return;
        }
        AttachmentInfo info = items.get(position);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // This check drops taps whose position is -1 or stale, for example a second tap
                // before the list rebinds.
                if (index >= 0 && index < items.size()) {
                    items.remove(index);
                    // This is a full refresh rather than a single removal, because every later
                    // cell and the "+" cell change position.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemsChanged();
                    }
                }
            }
        });
        if (type == 1) {
            // This clears a "+" left over when a recycled "+" cell becomes a picture cell.
            holder.text.setText("");
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(3, QueueType.LIFO).displayImage(info.getImgPath(), holder.image, cellSize, cellSize);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.text.setText(info.getFileName() + "  " + info.getFileSize());
        }
    }

    /**
     * The holder keeps the three child views so binding never searches the cell.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final TextView delete;

        Holder(View itemView, ImageView image, TextView text, TextView delete) {
            super(itemView);
            this.image = image;
            this.text = text;
            this.delete = delete;
        }
    }
}
