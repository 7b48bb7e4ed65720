package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aldevio.R;

/**
 * History row: the post title, a line below it and a check box that marks the record for
 * deletion. Ticking the box updates the record and then tells the listener.
 */
public class BrowseRecordView extends ListItem implements ItemLifecycle, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Told after a row's check box changed its record's selection.
     */
    public interface OnCheckListener {
        void onDataLoaded();
    }

    private final View itemView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final View checkLayout;
    private final CheckBox checkBox;
    private OnCheckListener listener;

    public BrowseRecordView(BaseActivity2 context, BrowseRecord record, ViewGroup parent) {
        // The record becomes the item's data; onCheckedChanged casts it back, so the data must
        // stay a BrowseRecord.
        super(context, record);
        itemView = LayoutInflater.from(context).inflate(R.layout.item_browse_record, parent, false);
        titleView = (TextView) itemView.findViewById(R.id.title);
        subtitleView = (TextView) itemView.findViewById(R.id.date_time);
        checkLayout = itemView.findViewById(R.id.right_layout);
        // Tapping anywhere in the right area toggles the box, not only the box itself.
        checkLayout.setOnClickListener(this);
        checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void bind(BrowseRecord record) {
        setData(record);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setChecked(boolean checked) {
        // The drawable is swapped first, because the box's own drawable is replaced.
        checkBox.setButtonDrawable(context.getLocalizedDrawable(
                checked ? R.drawable.bg_my_favorite_cb_selected : R.drawable.bg_my_favorite_cb));
        // Changing the state here fires onCheckedChanged once more; the nested setChecked gets the
        // same state and fires nothing, which ends the round. Calling setChecked with a new state
        // therefore also marks the record and tells the listener.
        checkBox.setChecked(checked);
    }

    /**
     * Shows or hides the check box area.
     */
    public void setVisibility(int visibility) {
        // Only the check area is hidden; the row itself stays.
        checkLayout.setVisibility(visibility);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((BrowseRecord) getData()).setSelected(isChecked);
        setChecked(isChecked);
        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    @Override
    public void onClick(View v) {
        // An area tap goes through the same path as ticking the box.
        onCheckedChanged(checkBox, !checkBox.isChecked());
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * The row has no background work, so load and cancel do nothing.
     */
    @Override
    public void load() {
    }

    @Override
    public void cancel() {
    }
}
