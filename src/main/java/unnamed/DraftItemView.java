/*
 * Binds one draft row, inflated from draft_list_item, whose check box marks the draft as selected.
 * A change of the check box and a tap on its right-hand area both go through onCheckedChanged.
 * That method writes the checked state into the DraftInfo data, mirrors it on the check box and
 * notifies the DraftSelectionListener. Title and date setters keep the old text when given empty
 * text, and load() and cancel() do nothing because the row has no images.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.DraftInfo;

public class DraftItemView extends ListItem implements OnClickListener,
        OnCheckedChangeListener, ItemLifecycle {
    private View rootView;
    private TextView titleView, dateView, commentView;
    private RelativeLayout rightLayout;
    private CheckBox checkBox;
    private boolean updating;
    private DraftSelectionListener listener;

    public DraftItemView(BaseActivity2 context, DraftInfo info, ViewGroup root) {
        super(context, info);
        initViews(root);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setRightVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * Text for which StringUtils.isEmpty is true leaves the shown title as it was, so a reused row
     * keeps the previous draft's title in that case.
     */
    public void setTitleText(String text) {
        if (!StringUtils.isEmpty(text)) {
            beginUpdate();
            titleView.setText(text);
            endUpdate();
        }
    }

    public void setCommentText(String text) {
        commentView.setText(text);
    }

    public void setDateText(String text) {
        if (!StringUtils.isEmpty(text)) {
            beginUpdate();
            dateView.setText(text);
            endUpdate();
        }
    }

    public void setChecked(boolean checked) {
        beginUpdate();
        checkBox.setChecked(checked);
        endUpdate();
    }

    public void setListener(DraftSelectionListener listener) {
        this.listener = listener;
    }

    private void beginUpdate() {
        updating = true;
    }

    private void endUpdate() {
        updating = false;
    }

    @SuppressLint("NewApi")
    private void initViews(ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing root with attachToRoot false gives the row layout params from the parent without
        // adding it, leaving that to the list.
        rootView = inflater.inflate(R.layout.draft_list_item,
                root, false);
        rightLayout = (RelativeLayout) rootView
                .findViewById(R.id.right_layout);
        rightLayout.setOnClickListener(this);

        checkBox = (CheckBox) rootView.findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);

        titleView = (TextView) rootView.findViewById(R.id.title);
        dateView = (TextView) rootView.findViewById(R.id.date_time);
        commentView = (TextView) rootView
                .findViewById(R.id.comment_content);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ((DraftInfo) getData()).setChecked(isChecked);
        // From onClick the box really changes here, so the check box fires this method once more,
        // nested, with the same value; setting an unchanged state fires nothing further.
        setChecked(isChecked);
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void load() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.right_layout:
                // A tap on the right area inverts the current state and takes the same path as a
                // direct check box change.
                onCheckedChanged(checkBox, !checkBox.isChecked());
                break;
        }
    }
}
