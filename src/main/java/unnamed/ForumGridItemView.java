/*
 * Shows one forum as a square-ish grid card, an icon above a single-line title, and loads the icon
 * from the forum's image URL. load cancels any earlier request, resets state and hands the current
 * URL to the shared ImageLoader. The loader then calls back into getDrawable for the memory cache,
 * isValid, loadInBackground for the file cache or download, and onLoadComplete. Results are cached
 * even when the card has since been rebound, but they are only shown when the URL still matches
 * the card's forum. With no URL the default icon is shown and nothing is requested.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ForumInfo;
import com.aldevio.ui.widget.IconView;

public class ForumGridItemView extends ListItem implements ItemLifecycle, DrawableLoadListener {
    private RelativeLayout rootLayout;
    private RelativeLayout cardLayout;

    private IconView iconView;

    private TextView titleView;

    private LoadCallback callback;

    /**
     * Reset to false by load and cancel and set to true when this card's icon has arrived.
     */
    public boolean selected;

    public Drawable cachedDrawable;

    private boolean fadePending;

    private ImageLoader imageLoader;

    /**
     * The URL of the request in flight, kept so that the next load or cancel can withdraw it.
     */
    private Object key;

    public ForumGridItemView(BaseActivity2 context, ForumInfo data, LoadCallback callback) {
        super(context, data);
        this.callback = callback;
        initViews();
        imageLoader = ImageLoader.getInstance(context);
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);
        cardLayout = new RelativeLayout(context);
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int widthScreen = outMetrics.widthPixels;
        // Width is a third of the screen and height is 20 dp less; for example, a 1080 px wide
        // screen gives cards 360 px wide.
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(widthScreen / 3, widthScreen / 3 - context.dpToPx(20.0F));
        cardLayout.setLayoutParams(cardLayoutParams);
        iconView = new IconView(getContext());
        // A fixed id on the icon lets the title be placed BELOW it in the same RelativeLayout.
        int boundId = 1011;
        iconView.setId(boundId);
        iconView.setIconResource(R.drawable.ic_app_default2);
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(context.dpToPx(50.0F),
                context.dpToPx(50.0F));  // icon view rect size
        iconViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(iconViewParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.loadDimensionPixelSize(R.dimen.text_size_18_pt));
        titleView.setTextColor(context.loadColor(R.color.forum_title));
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, boundId);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.topMargin = context.dpToPx(8.0F);
        titleView.setLayoutParams(titleLayoutParams);

        cardLayout.setGravity(Gravity.CENTER);
        cardLayout.addView(iconView);
        cardLayout.addView(titleView);

        Drawable bgDrawable = context.loadDrawable(R.drawable.bg_forum_item);
        cardLayout.setBackgroundDrawable(bgDrawable);
        rootLayout.addView(cardLayout);

        // Leaves a one-pixel gap on the right and bottom of each card.
        rootLayout.setPadding(0, 0, 1, 1);
    }

    public Object getForumKey() {
        ForumInfo forumInfo = (ForumInfo) getData();
        String iconUrl = forumInfo.getImgUrl();
        // An empty URL becomes null, so load treats it the same as a forum without an image.
        if ("".equals(iconUrl))
            return null;
        return iconUrl;
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setIcon(drawable);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public Drawable getDrawable(Object key) {
        // A memory-cache hit sets fadePending, which is cleared again when the load completes.
        Drawable drawable = DrawableCache.getLarge(key);
        if (drawable != null && !fadePending) {
            fadePending = true;
        }
        return drawable;
    }

    @Override
    public Drawable loadInBackground(Object key) {
        // The file name is the URL's hash code in decimal; for example, a key "abc" gives "96354".
        String filename = String.valueOf(key.hashCode());
        Drawable d = ImageLoader.getCachedDrawable(context, filename, false);
        if (d == null) {
            d = ImageLoader.loadDrawable(context, filename, (String) key, false);
        }
        return d;
    }

    public boolean isLoadable() {
        // With no callback, images always load; otherwise the callback decides.
        return callback != null ? callback.canLoadImages() : true;
    }

    @Override
    public boolean isValid(Object key) {
        // Puts the default icon in place before reporting whether loading is allowed.
        setIcon(context.loadDrawable(R.drawable.ic_app_default2));
        return isLoadable();
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        // The drawable is cached before the key check, so a result for a card that has been
        // rebound still serves later requests.
        DrawableCache.putLarge(key, drawable);
        DrawableCache.addLarge(drawable);
        // Results for a URL this card no longer shows are dropped from the view.
        if (!key.equals(getForumKey())) {
            return;
        }

        if (fadePending) {
            setIcon(drawable);
            fadePending = false;
        } else {
            setIcon(drawable);
        }
        selected = true;
    }

    @Override
    public void load() {
        // cancel the previous load, reset the state and start loading the current icon
        imageLoader.cancel(key, this);
        selected = false;
        cachedDrawable = null;
        fadePending = false;
        key = getForumKey();

        // Clears the icon while the request runs; when the key is empty the default icon is set
        // straight away instead.
        if (!StringUtils.isEmpty((CharSequence) key)) {
            iconView.setVisibility(View.VISIBLE);
            setIcon((Drawable) null);
            imageLoader.load(key, this);
        } else {
            setIcon(context.loadDrawable(R.drawable.ic_app_default2));
        }
    }

    @Override
    public void cancel() {
        // Clears the state before withdrawing the request for the current key.
        selected = false;
        cachedDrawable = null;
        imageLoader.cancel(key, this);
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
