/*
 * Reacts to page changes in the image preview pager. On each selection it stops the zoom animation
 * of the page being left, stores the new index and shows the one-based page number. Then, based on
 * the activity's action, it does one of three things: it tracks the current URL for post images,
 * it shows the check state when choosing, or it makes the shown image the only chosen one.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.gestureview.GestureImageView;
import com.aldevio.ui.PostImagePreviewActivity;

import java.util.Map;
import java.util.Set;

public class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

    final PostImagePreviewActivity activity;
    final TextView pageIndicator;

    public PreviewPageChangeListener(PostImagePreviewActivity activity, TextView pageIndicator) {
        this.activity = activity;
        this.pageIndicator = pageIndicator;
    }

    @Override
    public void onPageSelected(int i) {
        // The current index still holds the page being left. Its view comes from the thumbnail map
        // that the pager adapter fills and clears, so a destroyed page gives null and is skipped.
        if (PostImagePreviewActivity.getCurrentIndex(activity) >= 0 && PostImagePreviewActivity.getThumbnails(activity).get(PostImagePreviewActivity.getCurrentIndex(activity)) != null) {
            GestureImageView unfocusedView = (GestureImageView) PostImagePreviewActivity.getThumbnails(activity).get(PostImagePreviewActivity.getCurrentIndex(activity));
            ImageAnimation attacher = unfocusedView.getImageAnimation();
            if (attacher != null && attacher.isRunning()) {
                attacher.stop();
            }
        }
        // Stored before the branches below, so later reads of the current index or URL (such as
        // saving the image) see the new page.
        PostImagePreviewActivity.setCurrentIndex(activity, i);
        // Page numbers are one-based: index 0 displays "1".
        pageIndicator.setText((i + 1) + "");
        // With POSTDETAILS the current URL follows the shown page; an action other than PREVIEW,
        // TO_CHOOSE or POSTDETAILS changes nothing more.
        if (!"PREVIEW".equals(PostImagePreviewActivity.getAction(activity)) && !"TO_CHOOSE".equals(PostImagePreviewActivity.getAction(activity))) {
            if ("POSTDETAILS".equals(PostImagePreviewActivity.getAction(activity))) {
                PostImagePreviewActivity.setCurrentUrl(activity, (String) PostImagePreviewActivity.getAllImages(activity).get(i));
            }
        } else if (PostImagePreviewActivity.getImagePaths(activity) == null || PostImagePreviewActivity.isMultiple(activity)) {
            // Tags the check icon with the shown page's index.
            PostImagePreviewActivity.getChooseIcon(activity).setTag(i);
            // The entry whose key equals the shown image's path sets the icon: value 1 shows the
            // checked drawable, and any other value shows the unchecked one. Each entry is also
            // printed to standard output.
            for (Map.Entry entry : (Set<Map.Entry>) PostImagePreviewActivity.getSelectionMap(activity).entrySet()) {
                if (((String) PostImagePreviewActivity.getImagePaths(activity).get(i)).equals(entry.getKey())) {
                    if (((Integer) entry.getValue()).intValue() == 1) {
                        PostImagePreviewActivity.getChooseIcon(activity).setImageResource(R.drawable.chk_checked);
                    } else {
                        PostImagePreviewActivity.getChooseIcon(activity).setImageResource(R.drawable.chk_unchecked);
                    }
                }
                System.out.println(entry.getKey() + "--->" + entry.getValue());
            }
        } else {
            // Single choice: the list is emptied and refilled with just the shown image's path, so
            // paging alone changes the choice.
            PostImagePreviewActivity.getChosenImages(activity).clear();
            PostImagePreviewActivity.getChosenImages(activity).add(0, PostImagePreviewActivity.getImagePaths(activity).get(i));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
