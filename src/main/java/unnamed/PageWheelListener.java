package unnamed;

import com.aldevio.ui.PostDetailsActivity;
import com.aldevio.ui.widget.WheelView;

/**
 * Marks the page the chooser's wheel has turned to.
 */
public class PageWheelListener implements OnWheelChangedListener {
    final PostDetailsActivity activity;

    public PageWheelListener(PostDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        PostDetailsActivity.getPageAdapter(activity).setCurrentIndex(newValue);
        // Setting the index alone repaints nothing, so the items are redrawn to move the highlight
        // to the new page.
        PostDetailsActivity.getPageWheel(activity).invalidateItems();
    }
}
