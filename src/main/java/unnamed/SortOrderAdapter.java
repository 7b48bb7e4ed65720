/*
 * List of sort orders that draws the selected entry dark and all other entries light grey.
 * getItemView stores the row's position before the superclass builds the row, and styleText
 * compares that stored position with selected. The styling is therefore only right if the
 * superclass calls styleText during getItemView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.ui.PostDetailsActivity;

public class SortOrderAdapter extends TextListAdapter {

    final PostDetailsActivity activity;
    private int selected;
    int currentPosition;


    public SortOrderAdapter(PostDetailsActivity activity, Context context, String[] data, int selected) {
        super(context, data);
        this.activity = activity;
        this.selected = selected;
    }

    public void setSelected(int index) {
        this.selected = index;
    }

    @Override
    protected void styleText(TextView textView) {
        super.styleText(textView);

        if (selected == currentPosition) {
            textView.setTextColor(0xff1d1d1d);
        } else {
            textView.setTextColor(0xffababab);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        currentPosition = position;
        return super.getItemView(position, convertView, parent);
    }

}
