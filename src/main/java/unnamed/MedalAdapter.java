package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.MedalInfo;
import com.aldevio.ui.widget.UILImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the medal centre: a medal's icon, name and detail.
 */
public class MedalAdapter extends BaseAdapter {
    private final Context context;
    private List<MedalInfo> data = new ArrayList<MedalInfo>();

    public MedalAdapter(Context context) {
        this.context = context;
    }

    /**
     * The medals among the rows that the user now holds (type 0; the centre lists those still to
     * earn as type 1): what the centre hands back.
     */
    public List<MedalInfo> getData() {
        // A fresh filtered list each call, so changing it leaves the rows alone.
        List<MedalInfo> held = new ArrayList<MedalInfo>();
        for (MedalInfo medal : data) {
            if (medal.getType() == 0) {
                held.add(medal);
            }
        }
        return held;
    }

    /**
     * The list is shown as it is, so later changes to it show on the next notifyDataSetChanged.
     */
    public void setData(List<MedalInfo> data) {
        // Null becomes an empty list, so getCount and getView never meet null.
        this.data = data == null ? new ArrayList<MedalInfo>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MedalInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with a medal when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; all three fields are set on every call, so no stale values
        // remain.
        View view = convertView;
        if (view == null) {
            // The parent supplies layout params but the row is not attached; the list attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.medals_item, parent, false);
        }
        MedalInfo medal = data.get(position);
        ((UILImageView) view.findViewById(R.id.medals_iv_icon)).loadImage(medal.getIconUrl());
        ((TextView) view.findViewById(R.id.medals_tv_name)).setText(medal.getName());
        ((TextView) view.findViewById(R.id.medals_tv_detail)).setText(medal.getDetail());
        return view;
    }
}
