package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.gestureview.GestureImageView;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.ModelInfo;
import com.aldevio.ui.ImagePostDetailsActivity;

import java.util.List;

/**
 * Pages of an image post: one zoomable picture per model, then, when there are recommended posts,
 * one last page listing them; a recommended post opens in a new image-post viewer.
 */
public class ImagePagerAdapter extends PagerAdapter {

    final ImagePostDetailsActivity activity;
    private final List<ModelInfo> models;
    private final List<CommonInfo> recommends;

    public ImagePagerAdapter(ImagePostDetailsActivity activity, List<ModelInfo> models, List<CommonInfo> recommends) {
        this.activity = activity;
        this.models = models;
        this.recommends = recommends;
    }

    public boolean hasRecommendPage() {
        return recommends != null && recommends.size() > 0;
    }

    public int getPageCount() {
        return getCount();
    }

    @Override
    public int getCount() {
        return models.size() + (hasRecommendPage() ? 1 : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = position < models.size() ? createImagePage(position) : createRecommendPage();
        container.addView(page);
        return page;
    }

    private View createImagePage(int position) {
        ViewGroup page = (ViewGroup) activity.inflate2(R.layout.item_post_image_perview, null, false);
        GestureImageView imageView = (GestureImageView) page.findViewById(R.id.gesture_image);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        // Hidden until the image view starts loading and shows it.
        LoadingImageView progressView = new LoadingImageView(activity);
        progressView.setVisibility(View.INVISIBLE);
        progressView.setImageDrawable(activity.loadDrawable(R.drawable.loading_list));
        page.addView(progressView, flp);
        imageView.setLoadingView(progressView);
        // The pager finds the picture of its current page by this tag.
        imageView.setTag(position);
        imageView.setImageUrl(models.get(position).getImageUrl());
        imageView.loadImage();
        return page;
    }

    private View createRecommendPage() {
        View page = activity.inflate2(R.layout.image_post_recommend_page, null, false);
        GridView grid = (GridView) page.findViewById(R.id.recommend_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return recommends.size();
            }

            @Override
            public Object getItem(int position) {
                return recommends.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView
                        : activity.inflate2(R.layout.item_image_post_recommend, parent, false);
                CommonInfo info = recommends.get(position);
                final ImageView imageView = (ImageView) item.findViewById(R.id.recommend_image);
                final String imageUrl = info.getImageUrl();
                // A recycled item keeps only the picture of the post it shows last.
                imageView.setTag(imageUrl);
                imageView.setImageDrawable(null);
                if (!StringUtils.isEmpty(imageUrl)) {
                    ImageLoader.with(activity).asBitmap().load(imageUrl).into(new SimpleImageTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                            if (imageUrl.equals(imageView.getTag())) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
                }
                ((TextView) item.findViewById(R.id.recommend_name)).setText(info.getTitle());
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ImagePostDetailsActivity.class);
                intent.putExtra("TID", recommends.get(position).getId());
                activity.startActivity(intent);
            }
        });
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
