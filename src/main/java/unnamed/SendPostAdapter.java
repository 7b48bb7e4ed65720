package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.SendPostActivity;

import java.util.List;

/**
 * Rows of the sort dropdown: one text per sort name, in the order of the list. A tapped row hands
 * its name, kept as the row's tag, to the screen's item click listener.
 */
public class SendPostAdapter extends BaseAdapter {
    final SendPostActivity activity;
    private Context context;
    /**
     * Every element must be a String, as getView casts it.
     */
    private List names;

    public SendPostAdapter(SendPostActivity activity, Context context, List names) {
        this.activity = activity;
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any recycled TextView is reused; text, tag and listener are all set again so nothing
        // from its earlier row remains.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.send_sort_item, parent, false);
        }
        String name = (String) names.get(position);
        textView.setText(name);
        // The tag carries the name the click listener reads.
        textView.setTag(name);
        textView.setOnClickListener(SendPostActivity.getClickListener(activity));
        return textView;
    }
}
