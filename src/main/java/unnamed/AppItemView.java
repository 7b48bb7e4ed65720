/*
 * Builds one list row showing an app icon with a title, a subtitle and an extra line of text, and
 * loads the icon asynchronously by acting as ImageLoader's listener. The constructor builds the
 * whole view tree once, and the caller fills the public text views. load() reads the icon URL from
 * the last entry of fields and starts a request. onLoadComplete puts the result into iconView only
 * while that URL still belongs to the row. load() and cancel() share the imageUrl field, which
 * remembers the URL of the request in flight.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class AppItemView implements ItemLifecycle, DrawableLoadListener {
    private BaseActivity2 host;
    private ImageLoader imageLoader;

    /**
     * URL taken by the latest load() call; cancel() relies on it, so it must still hold the old
     * value when a reused row is loaded again.
     */
    private Object imageUrl;
    private LoadCallback callback;

    private RelativeLayout container;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView extraView;
    public RelativeLayout contentLayout;

    /**
     * Row data; only an array of exactly six elements is read, and its last element is the icon
     * URL.
     */
    private String[] fields;

    /**
     * The loader is taken from the host and the views are built here, so the row is complete
     * before load() is first called.
     */
    public AppItemView(BaseActivity2 host, String[] fields, LoadCallback callback) {
        this.host = host;

        this.fields = fields;
        this.callback = callback;
        this.imageLoader = ImageLoader.getInstance(host);

        initViews();
    }

    /**
     * Replacing fields does not reload anything; load() must follow so the new row's icon is
     * fetched and the old request cancelled.
     */
    public void setFields(String[] fields) {
        this.fields = fields;
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        Logger.error("along init ");

        // The 13dp inset goes on the inner layout, not the container, so the divider can keep its
        // own margins while the text stays inset.
        int padding = host.dpToPx(13);
        container = new RelativeLayout(host);
        container.setBackgroundDrawable(host.getDrawable(R.drawable.bg_sel_list_item));
        container.setPadding(0, 0, 0, 0);

        contentLayout = new RelativeLayout(host);
        // Fixed ids let the RelativeLayout rules below name sibling views: 1000 icon, 1001 title,
        // 1002 subtitle, 1003 divider, 1004 content.
        contentLayout.setId(1004);
        contentLayout.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(contentLayout, params);

        //分割线
        View divider = new View(host);
        divider.setId(1003);
        divider.setBackgroundColor(host.getColor(R.color.divider_color));
        // A one-pixel line placed below the content block and inset by the same 13dp on each side.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, 1004);
        params.rightMargin = padding;
        params.leftMargin = padding;
        container.addView(divider, params);

        iconView = new ImageView(host);
        iconView.setId(1000);
        iconView.setImageResource(R.drawable.ic_app_default2);
        params = new RelativeLayout.LayoutParams(host.dpToPx(45), host.dpToPx(45));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = host.dpToPx(11);
        contentLayout.addView(iconView, params);

        titleView = new TextView(host);
        titleView.setId(1001);
        titleView.setLines(1);
        // Dimension resources are read in pixels, so they are applied with COMPLEX_UNIT_PX; a
        // plain setTextSize would scale them a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.loadDimensionPixelSize(R.dimen.text_size_22_pt));
        titleView.setIncludeFontPadding(false);
        titleView.setTextColor(host.getColor(R.color.title_text_color));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1000);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.rightMargin = host.dpToPx(11);
        contentLayout.addView(titleView, params);

        subtitleView = new TextView(host);
        subtitleView.setId(1002);
        subtitleView.setLines(1);
        subtitleView.setIncludeFontPadding(false);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.loadDimensionPixelSize(R.dimen.text_size_18_pt));
        subtitleView.setTextColor(host.getColor(R.color.edit_text_hint));
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        // The subtitle has a fixed 90dp width, so extraView, placed right of it with a 10dp
        // margin, starts at the same x in every row.
        params = new RelativeLayout.LayoutParams(host.dpToPx(90), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1000);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(subtitleView, params);

        extraView = new TextView(host);
        extraView.setLines(1);
        extraView.setIncludeFontPadding(false);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.loadDimensionPixelSize(R.dimen.text_size_18_pt));
        extraView.setTextColor(host.getColor(R.color.edit_text_hint));
        extraView.setEllipsize(TextUtils.TruncateAt.END);
        params = new RelativeLayout.LayoutParams(host.dpToPx(110), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1002);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = host.dpToPx(10);
        contentLayout.addView(extraView, params);
    }

    @Override
    public Drawable getDrawable(Object key) {
        return DrawableCache.getLarge(key);
    }

    @Override
    public Drawable loadInBackground(Object key) {
        // The key's hash code names the cached file, and the cached copy is tried before
        // loadDrawable; the key must be a String, since it is cast for the download.
        String fileName = String.valueOf(key.hashCode());
        Drawable drawable = ImageLoader.getCachedDrawable(host, fileName, false);
        if (drawable == null) {
            drawable = ImageLoader.loadDrawable(host, fileName, (String) key, false);
        }
        return drawable;
    }

    public Object getImageUrl() {
        // Arrays of any other length give no URL, and an empty string also becomes null, so an
        // absent icon has one value; for example, five fields give "" and then null.
        String value = (fields != null && fields.length == 6) ? fields[5] : "";
        value = "".equals(value) ? null : value;
        return value;
    }

    @Override
    public boolean isValid(Object key) {
        // A request stays valid only while its key equals the row's current URL and the callback
        // allows loading, so a row reused for another app rejects the old key.
        if (key.equals(getImageUrl())) {
            return isCallbackReady();
        }
        return false;
    }

    public boolean isCallbackReady() {
        // With no callback, loading is always allowed.
        return (callback != null) ? callback.canLoadImages() : true;
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        // The drawable is cached before the key check, so a request that has gone stale still
        // serves later rows with that URL.
        DrawableCache.putLarge(key, drawable);
        DrawableCache.addLarge(drawable);
        if (key.equals(getImageUrl())) {
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public void load() {
        // The cancel must come before imageUrl is overwritten, because it stops the request by the
        // previous URL.
        cancel();
        imageUrl = getImageUrl();

        Logger.error("along img url " + imageUrl);

        // The default icon is shown first, so a reused row never keeps the previous app's icon; a
        // cached icon replaces it at once. A null or empty URL starts no load.
        iconView.setImageResource(R.drawable.ic_app_default2);
        if (!StringUtils.isEmpty((CharSequence) imageUrl)) {
            iconView.setVisibility(View.VISIBLE);
            imageLoader.load(imageUrl, this);
        }
    }

    @Override
    public void cancel() {
        imageLoader.cancel(imageUrl, this);
    }

    @Override
    public View getView() {
        return container;
    }
}
