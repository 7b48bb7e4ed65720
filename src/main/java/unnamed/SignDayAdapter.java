package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.R;

import java.util.List;

/**
 * The days of the sign-in list in a grid of a week's width; a signed day is shown selected.
 */
public class SignDayAdapter extends RecyclerView.Adapter<SignDayAdapter.DayHolder> implements SpanSizeProvider {
    /**
     * One column per weekday; 10 days fill one row and three cells of the next.
     */
    private static final int DAYS_PER_ROW = 7;

    private final BaseActivity2 activity;
    private final List<SignInfo.SignDay> days;

    public SignDayAdapter(BaseActivity2 activity, List<SignInfo.SignDay> days) {
        this.activity = activity;
        this.days = days;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(activity.inflate2(R.layout.medals_sign_day_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        // Only called for positions below getItemCount, so days is not null here.
        SignInfo.SignDay day = days.get(position);
        holder.title.setText(day.getTitle());
        // The selected state lets the item's drawable mark a signed day.
        holder.itemView.setSelected(day.isSigned());
    }

    @Override
    public int getItemCount() {
        // A null list shows no days.
        return days == null ? 0 : days.size();
    }

    @Override
    public int getSpanCount() {
        return DAYS_PER_ROW;
    }

    @Override
    public int getSpanSize(int position) {
        // Every day takes one column.
        return 1;
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView title;

        DayHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.medals_tv_sign_day);
        }
    }
}
