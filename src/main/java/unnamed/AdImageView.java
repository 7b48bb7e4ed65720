package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

/**
 * One ad of the carousel: its image, loaded by URL through ImageLoader; a tap opens the post.
 */
class AdImageView extends ImageView implements DrawableLoadListener, View.OnClickListener {
    private final BaseActivity2 activity;
    private AdsInfo ad;
    private Object imageKey;

    AdImageView(BaseActivity2 activity) {
        super(activity);
        this.activity = activity;
        // FIT_XY stretches the image to the item size the adapter sets, ignoring its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(this);
    }

    void setAd(AdsInfo ad) {
        ImageLoader loader = ImageLoader.getInstance(activity);
        // Cancels the previous ad's pending load before the key changes, so a recycled view does
        // not receive the old image.
        loader.cancel(imageKey, this);
        this.ad = ad;
        // An empty URL gives a null key, which is passed to load as is.
        imageKey = StringUtils.isEmpty(ad.getImageUrl()) ? null : ad.getImageUrl();
        // Clears the old image at once so the recycled view shows nothing until the new one
        // arrives.
        setImageDrawable(null);
        loader.load(imageKey, this);
    }

    @Override
    public Drawable getDrawable(Object key) {
        return DrawableCache.getLarge(key);
    }

    @Override
    public Drawable loadInBackground(Object key) {
        // The cache file name comes only from the URL's hashCode.
        String name = String.valueOf(key.hashCode());
        // Disk cache first; the image is fetched by URL only on a miss.
        Drawable drawable = ImageLoader.getCachedDrawable(activity, name, true);
        if (drawable == null) {
            drawable = ImageLoader.loadDrawable(activity, name, (String) key, true);
        }
        return drawable;
    }

    @Override
    public boolean isValid(Object key) {
        // A key that no longer matches means the view was given another ad meanwhile.
        return key.equals(imageKey);
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        // The image is cached even when the view has moved on, so the next view showing that ad
        // finds it in memory.
        DrawableCache.putLarge(key, drawable);
        if (key.equals(imageKey)) {
            setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap before setAd does nothing.
        if (ad == null) {
            return;
        }
        CommonInfo post = new CommonInfo();
        post.setId(ad.getId());
        post.setTitle(ad.getPostTitle());
        post.setPostUrl(ad.getPostAddress());
        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra("POST_INFO", post);
        activity.startActivity(intent);
    }
}
