package unnamed;

import android.view.View;

import com.aldevio.R;
import com.aldevio.ui.SendPostActivity;
import com.aldevio.ui.widget.MarketListView;

/**
 * The sort dropdown list of the new-post screen; it grows with its rows up to a fixed height and
 * scrolls beyond that.
 */
public class LimitedHeightListView extends MarketListView {
    final SendPostActivity activity;

    public LimitedHeightListView(SendPostActivity activity, BaseActivity2 context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap is read from resources on every measure.
        int maxHeight = activity.loadDimensionPixelSize(R.dimen.send_sort_list_max_height);
        // AT_MOST lets the list be shorter than the cap when it has few rows; the parent's height
        // spec is ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
    }
}
