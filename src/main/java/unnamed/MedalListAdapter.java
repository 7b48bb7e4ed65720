package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.MedalInfo;
import com.aldevio.ui.widget.ImitateGridVew;
import com.aldevio.ui.widget.UILImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a user's medal grid: a medal's icon with its name below.
 */
public class MedalListAdapter extends BaseAdapter {
    private final Context context;
    private final ImitateGridVew gridView;
    private List<MedalInfo> medals = new ArrayList<MedalInfo>();

    public MedalListAdapter(Context context, ImitateGridVew gridView) {
        this.context = context;
        this.gridView = gridView;
    }

    public void setMedals(List<MedalInfo> medals) {
        // Unlike MedalAdapter, this does not call notifyDataSetChanged; callers must refresh the
        // grid. Null becomes an empty list.
        this.medals = medals == null ? new ArrayList<MedalInfo>() : medals;
    }

    @Override
    public int getCount() {
        return medals.size();
    }

    @Override
    public MedalInfo getItem(int position) {
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across new data.
        return position;
    }

    /**
     * Cells are inflated against the grid, which lays them out in its rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.medals_grid_item, gridView, false);
        }
        // Both fields are set on recycled cells too, so none keeps an old medal.
        MedalInfo medal = medals.get(position);
        ((UILImageView) view.findViewById(R.id.medals_iv_icon)).loadImage(medal.getIconUrl());
        ((TextView) view.findViewById(R.id.medals_tv_name)).setText(medal.getName());
        return view;
    }
}
