/*
 * Shows one forum as a list row inflated from a layout, with icon, title, subject and post counts
 * and an optional section header, and loads the icon from the forum's image URL. load cancels the
 * previous request, resets state and hands the URL to the shared ImageLoader. The loader then
 * calls back into getDrawable for the memory cache, isValid, loadInBackground for the file cache
 * or download, and onLoadComplete. Results are always cached but only shown when they still match
 * this row's forum. Without a URL the default icon is shown and nothing is requested.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ForumInfo;

public class ForumItemView extends ListItem implements ItemLifecycle, DrawableLoadListener {
    private RelativeLayout rootLayout;

    private LinearLayout detailLayout;

    private ImageView iconView;

    private TextView titleView;

    private TextView subjectNumView;

    private TextView postNumView;

    private TextView sectionTitleView;

    private LoadCallback callback;

    /**
     * Set false by load and cancel and true once this row's icon has been shown.
     */
    private boolean loaded;

    private boolean fadePending;

    /**
     * Reset to null by load and cancel and given no other value in this class.
     */
    private Drawable placeholder;

    private ImageLoader imageLoader;

    /**
     * The URL of the request in flight; the next load or cancel withdraws the request under this
     * key.
     */
    private Object currentKey;

    public ForumItemView(BaseActivity2 context, ForumInfo data, LoadCallback callback) {
        super(context, data);
        this.callback = callback;
        initViews();
        imageLoader = ImageLoader.getInstance(context);
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);
        RelativeLayout topRelativeLayout = (RelativeLayout) context.inflate2(R.layout.forum_list_item);
        detailLayout = (LinearLayout) topRelativeLayout.findViewById(R.id.forum_detail_ly);
        iconView = (ImageView) topRelativeLayout.findViewById(R.id.icon);
        titleView = (TextView) topRelativeLayout.findViewById(R.id.title);
        subjectNumView = (TextView) topRelativeLayout.findViewById(R.id.subject_num);
        postNumView = (TextView) topRelativeLayout.findViewById(R.id.post_num);
        sectionTitleView = (TextView) topRelativeLayout.findViewById(R.id.section_title);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topRelativeLayout.setLayoutParams(topLayoutParams);
        rootLayout.addView(topRelativeLayout);
    }

    /**
     * A null title hides the whole detail block, so the counts disappear along with it.
     */
    public void setTitle(CharSequence title) {
        if (title == null) {
            detailLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSubjectNum(CharSequence subjectNum) {
        subjectNumView.setText(subjectNum);
    }

    public void setPostNum(CharSequence postNum) {
        postNumView.setText(postNum);
    }

    /**
     * A null section title hides the header instead of showing blank text.
     */
    public void setSectionTitle(CharSequence sectionTitle) {
        if (sectionTitle == null) {
            sectionTitleView.setVisibility(View.GONE);
        } else {
            sectionTitleView.setText(sectionTitle);
            sectionTitleView.setVisibility(View.VISIBLE);
        }
    }

    public Object getForumKey() {
        ForumInfo forumInfo = (ForumInfo) getData();
        String iconUrl = forumInfo.getImgUrl();
        // An empty URL becomes null, so load shows the default icon for it.
        if ("".equals(iconUrl))
            return null;
        return iconUrl;
    }

    public boolean isLoadable() {
        // With no callback, images always load; otherwise the callback decides.
        return callback != null ? callback.canLoadImages() : true;
    }

    @Override
    public Drawable getDrawable(Object key) {
        // A memory-cache hit sets fadePending, which onLoadComplete clears.
        Drawable drawable = DrawableCache.getLarge(key);
        if (drawable != null && !fadePending) {
            fadePending = true;
        }
        return drawable;
    }

    @Override
    public Drawable loadInBackground(Object key) {
        // The file name is the URL's hash code in decimal, used for both the cache lookup and the
        // downloaded file.
        String filename = String.valueOf(key.hashCode());
        Drawable d = ImageLoader.getCachedDrawable(context, filename, false);
        if (d == null) {
            d = ImageLoader.loadDrawable(context, filename, (String) key, false);
        }
        return d;
    }

    @Override
    public boolean isValid(Object key) {
        // Puts the default icon in place, then answers whether loading is allowed.
        setIcon(context.loadDrawable(R.drawable.ic_app_default2));
        return isLoadable();
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        // Caching happens before the key check, so a stale result is kept for other rows that show
        // the same URL.
        DrawableCache.putLarge(key, drawable);
        DrawableCache.addLarge(drawable);
        // Drops the result if the row was rebound to another forum while it loaded.
        if (!key.equals(getForumKey())) {
            return;
        }

        if (fadePending) {
            setIcon(drawable);
            fadePending = false;
        } else {
            setIcon(drawable);
        }

        loaded = true;
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public void load() {
        // cancel the previous load, reset the state and start loading the current icon
        imageLoader.cancel(currentKey, this);
        loaded = false;
        placeholder = null;
        fadePending = false;
        currentKey = getForumKey();

        // For a non-empty URL the icon is cleared and a request is started; otherwise the default
        // icon is set and nothing is loaded.
        if (!StringUtils.isEmpty((CharSequence) currentKey)) {
            iconView.setVisibility(View.VISIBLE);
            setIcon((Drawable) null);
            imageLoader.load(currentKey, this);
        } else {
            setIcon(context.loadDrawable(R.drawable.ic_app_default2));
        }
    }

    @Override
    public void cancel() {
        // Resets the state before withdrawing the request for the current key.
        loaded = false;
        placeholder = null;
        imageLoader.cancel(currentKey, this);
    }

    @Override
    public View getView() {
        return rootLayout;
    }

}
