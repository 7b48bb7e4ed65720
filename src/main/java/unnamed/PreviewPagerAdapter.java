/*
 * Gives the preview pager one zoomable image page per URL or path. The page count and the image
 * source depend on the activity's action: PREVIEW and TO_CHOOSE use the list passed to the
 * constructor, and POSTDETAILS uses the activity's full image list. Each page puts its image view
 * into the activity's thumbnail map under its position and removes it when destroyed. That map is
 * how the page-change listener reaches the view of the page being left.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldevio.R;
import com.aldevio.gestureview.GestureImageView;
import com.aldevio.ui.PostImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    final PostImagePreviewActivity activity;

    private ArrayList items;

    private List cachedViews;

    private LayoutInflater inflater;

    public PreviewPagerAdapter(PostImagePreviewActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        cachedViews = new ArrayList(3);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if ("PREVIEW".equals(PostImagePreviewActivity.getAction(activity)) || "TO_CHOOSE".equals(PostImagePreviewActivity.getAction(activity))) {
            return items.size();
        } else {
            if ("POSTDETAILS".equals(PostImagePreviewActivity.getAction(activity))) {
                return PostImagePreviewActivity.getAllImages(activity).size();
            }
            // Any other action yields zero pages.
            return 0;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh layout is inflated for every position without attaching it, because it is added
        // to the container explicitly below.
        ViewGroup recycledView = (ViewGroup) inflater.inflate(R.layout.item_post_image_perview, container, false);
        GestureImageView imageView = (GestureImageView) recycledView.findViewById(R.id.gesture_image);
        PostImagePreviewActivity.getThumbnails(activity).put(position, imageView);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        // The loading indicator is centered over the image, starts invisible and is handed to the
        // image view through setLoadingView.
        final LoadingImageView progressView = new LoadingImageView(activity);
        progressView.setVisibility(View.INVISIBLE);
        progressView.setImageDrawable(activity.loadDrawable(R.drawable.loading_list));
        recycledView.addView(progressView, flp);
        imageView.setLoadingView(progressView);
        imageView.setTag(position);

        // Both sources are indexed by position, and getCount takes its size from the same source
        // for each action, so the position stays in range.
        if ("POSTDETAILS".equals(PostImagePreviewActivity.getAction(activity))) {
            imageView.setImageUrl((String) PostImagePreviewActivity.getAllImages(activity).get(position));
        } else {
            imageView.setImageUrl((String) items.get(position));
        }
        // Loading starts as soon as a page is created, including neighbouring pages that the pager
        // builds ahead of display.
        imageView.loadImage();
        container.addView(recycledView);

        return recycledView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the thumbnail entry makes the page-change listener see null for this position
        // and skip it.
        PostImagePreviewActivity.getThumbnails(activity).delete(position);
    }
}
