package unnamed;

import android.view.View;

import com.aldevio.ui.SendPostActivity;

/**
 * A row of the sort dropdown was tapped: its name (the row's tag) becomes the chosen sort and the
 * dropdown closes.
 */
public class SendPostItemClickListener implements View.OnClickListener {
    final SendPostActivity activity;

    public SendPostItemClickListener(SendPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object name = view.getTag();
        // A row without a tag keeps the current sort, but the dropdown still closes.
        if (name != null) {
            SendPostActivity.getSortText(activity).setText(name.toString());
        }
        // The popup may be null, so it is checked before dismissing.
        if (SendPostActivity.getSortPopup(activity) != null) {
            SendPostActivity.getSortPopup(activity).dismiss();
        }
    }
}
