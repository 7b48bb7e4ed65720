/*
 * Shows one favourite row, inflated from a layout, with title, date, comment count and a checkbox
 * in a tappable right-hand area. A tap on that area or a change to the box writes the new state
 * into the row's FavoriteInfo, swaps the box's drawable and notifies the FavoriteListener. Text
 * setters skip empty values, so a row keeps its old text. load and cancel are empty because
 * nothing is fetched.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class FavoriteItemView extends ListItem implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ItemLifecycle {

    private TextView titleView;

    private TextView dateView;

    private TextView commentCountView;

    private RelativeLayout rightLayout;

    private CheckBox checkBox;

    private View itemView;

    private FavoriteListener listener;

    private boolean suppressCallback;

    public FavoriteItemView(BaseActivity2 context, FavoriteInfo data, ViewGroup parent) {
        super(context, data);
        initViews(parent);
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * Takes a View visibility constant such as View.GONE and hides or shows the whole checkbox
     * area.
     */
    public void setRightVisibility(int visibly) {
        rightLayout.setVisibility(visibly);
    }

    /**
     * An empty title returns early, leaving the text already on the row.
     */
    public void setTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            return;
        }

        beginSuppress();
        titleView.setText(title);
        endSuppress();
    }

    public void setDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return;
        }
        beginSuppress();
        dateView.setText(date);
        endSuppress();
    }

    public void setCommentCount(String count) {
        if (StringUtils.isEmpty(count)) {
            return;
        }
        beginSuppress();
        commentCountView.setText(count);
        endSuppress();
    }

    /**
     * The button drawable is swapped by hand between a selected and a plain image, so the picture
     * follows isChecked.
     */
    public void setChecked(boolean isChecked) {
        beginSuppress();
        if (isChecked) {
            checkBox.setButtonDrawable(context.loadDrawable(R.drawable.bg_my_favorite_cb_selected));
        } else {
            checkBox.setButtonDrawable(context.loadDrawable(R.drawable.bg_my_favorite_cb));
        }
        // CompoundButton calls onCheckedChanged only when the state really changes, so calling
        // this from onCheckedChanged with the same value adds no further call.
        checkBox.setChecked(isChecked);
        endSuppress();
    }

    public void setListener(FavoriteListener l) {
        listener = l;
    }

    private void beginSuppress() {
        suppressCallback = true;
    }

    private void endSuppress() {
        suppressCallback = false;
    }

    @SuppressLint("NewApi")
    private void initViews(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // itemView itself.
        itemView = inflater.inflate(R.layout.favorite_list_item, parent, false);
        rightLayout = (RelativeLayout) itemView.findViewById(R.id.right_layout);
        rightLayout.setOnClickListener(this);
        checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);
        titleView = (TextView) itemView.findViewById(R.id.title);
        dateView = (TextView) itemView.findViewById(R.id.date_time);
        commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
    }

    /**
     * Runs when the user toggles the box and, through onClick, when the right-hand area is tapped.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FavoriteInfo data = (FavoriteInfo) getData();
        // The model is updated first, so the listener's onChanged already sees the new state.
        data.setChecked(isChecked);
        setChecked(isChecked);
        if (listener != null) {
            listener.onChanged();
        }

    }

    @Override
    public void load() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_layout:
                // Flips the current box state; for example, an unchecked box becomes checked and
                // the FavoriteInfo is marked checked.
                onCheckedChanged(checkBox, !checkBox.isChecked());
                break;

            default:
                break;
        }

    }

}
