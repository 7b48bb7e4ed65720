package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items that inflates each row from one layout through ViewHolder and
 * lets the subclass fill it in convert.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context adapterContext;
    protected List items;
    protected int itemLayoutId;

    public BaseListAdapter(Context context, List items, int itemLayoutId) {
        this.adapterContext = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the list never asks getItem for one.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(adapterContext, convertView, parent, itemLayoutId, position);
        convert(holder, getItem(position));
        // The returned view may come back later as convertView for another position.
        return holder.getConvertView();
    }

    /**
     * convert runs on every bind, recycled rows included, so it must set every field the row
     * shows.
     */
    public abstract void convert(ViewHolder holder, Object item);
}
