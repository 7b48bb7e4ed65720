package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.widget.WheelView;

/**
 * Page labels for the page chooser's wheel; the label of the current page is bold and coloured.
 */
public class PageWheelAdapter implements WheelView.WheelViewAdapter {
    final PostDetailsActivity activity;
    private final Context context;
    private final String[] labels;
    private int currentIndex;

    public PageWheelAdapter(PostDetailsActivity activity, Context context, String[] labels, int currentIndex) {
        this.activity = activity;
        this.context = context;
        this.labels = labels;
        this.currentIndex = currentIndex;
    }

    public void setCurrentIndex(int index) {
        // This repaints nothing; the wheel's items must be redrawn for the change to show.
        currentIndex = index;
    }

    @Override
    public int getItemsCount() {
        return labels.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Only a TextView is reused; any other recycled view is replaced by a new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Every property is set on each call, because a reused view keeps the look of the label it
        // last showed, such as the bold of the previous current page.
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(labels[index]);
        boolean current = index == currentIndex;
        text.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        text.setTextColor(context.getResources().getColor(current ? R.color.post_wheel_current : R.color.post_wheel_text));
        return text;
    }
}
