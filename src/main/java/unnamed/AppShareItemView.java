/*
 * Builds a share-list row in code: an icon centred above a single-line label. load() cancels any
 * request for the previous key, records the current key and starts a new request through
 * ImageLoader. loadInBackground reads the drawable from storage or fetches it from the key as a
 * URL. onLoadComplete caches the result in the large drawable cache and shows it only if the key
 * still matches the bound item.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.AppShareInfo;
import com.aldevio.ui.widget.IconView;

class AppShareItemView extends ListItem implements ItemLifecycle, DrawableLoadListener {
    protected RelativeLayout rootLayout;
    /**
     * Key of the request last started by load(); cancel() and the next load() use it to drop that
     * request.
     */
    protected Object currentKey;
    private IconView iconView;
    private TextView textView;

    final AppShareAdapter adapter;

    protected ImageLoader imageLoader;

    public AppShareItemView(AppShareAdapter adapter, BaseActivity2 context, AppShareInfo info) {
        super(context, info);

        this.adapter = adapter;
        imageLoader = ImageLoader.getInstance(context);
        initViews();
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);

        iconView = new IconView(context);
        // The id must be set here because the label's BELOW rule refers to it.
        iconView.setId(R.id.share_icon);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));

        textView = new TextView(context);
        int textSize = context.loadDimensionPixelSize(R.dimen.dlg_share_list_item_text_size);
        // The dimension is already in pixels, so the size is set in PX units to avoid scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(context.loadColor(R.color.dlg_share_list_item_text_color));
        textView.setLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.share_text);

        int iconSize = context.loadDimensionPixelSize(R.dimen.share_icon_side);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(iconView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, iconView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = context.loadDimensionPixelSize(R.dimen.dlg_share_list_item_text_margin_top);

        rootLayout.addView(textView, layoutParams);

        int viewHeight = context.loadDimensionPixelSize(R.dimen.dlg_share_list_item_height);

        // The root is a child of an AbsListView, so it takes AbsListView.LayoutParams: full width
        // and the fixed row height.
        rootLayout.setLayoutParams(new AbsListView.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight));
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    public void setIcon(Drawable drawable) {
        setIconVisible(true);
        iconView.setIconAnimated(drawable, false);
    }

    @SuppressLint("NewApi")
	public void setShadowIcon(Drawable drawable) {
        setIconVisible(true);
        
        // The given drawable goes behind as the background, and the shade drawable is drawn over
        // it as the icon.
        iconView.setBackgroundDrawable(drawable);
        iconView.setIconAnimated(context.loadDrawable(R.drawable.bg_share_shade), false);
    }

    public void setIcon(Drawable drawable, boolean force) {
        setIconVisible(true);
        iconView.setIconAnimated(drawable, force);
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the label below it does not
            // move up.
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public Drawable getDrawable(Object key) {
        // isSelectable returns true in this class, so the large cache is always looked up unless a
        // subclass overrides it.
        return !isSelectable() ? null : DrawableCache.getLarge(key);
    }

    @Override
    public Drawable loadInBackground(Object key) {
        Drawable loaded = null;
        // Stored copies are named by the decimal hash code of the key, not by the key itself.
        String storageKey = String.valueOf(key.hashCode());

        loaded = ImageLoader.getCachedDrawable(getContext(), storageKey, true);

        if (loaded == null) {
            // The key is used as the URL, so it must be a String.
            String url = (String)key;

            loaded = ImageLoader.loadDrawable(getContext(), storageKey, url, true);
        }

        return loaded;
    }

    @Override
    public boolean isValid(Object key) {
        // A result is valid only for the currently bound key and only while shadows are enabled.
        return key.equals(getKey()) ? isShadowEnabled() : false;
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        // A recycled row may finish loading an older item's key; that result is discarded so it
        // cannot replace the current icon.
        if (key.equals(getKey())) {
            DrawableCache.putLarge(key, drawable);
            DrawableCache.addLarge(drawable);

            setIcon(drawable, false);
        }
    }

    @Override
    public void load() {
        // Cancel must happen first, using the old key, before currentKey is overwritten; otherwise
        // the previous request could no longer be cancelled.
        imageLoader.cancel(currentKey, this);

        currentKey = getKey();

        imageLoader.load(currentKey, this);
    }

    @Override
    public void cancel() {
        imageLoader.cancel(currentKey, this);
    }

    protected Object getKey() {
        return ((AppShareInfo)getData()).getPackageName();
    }

    public boolean isShadowEnabled() {
        return isSelectable();
    }

    public boolean isSelectable() {
        return true;
    }

    @SuppressLint("NewApi")
	public void setIconByType(int type) {
        // Type 0 has no case here, so it falls to default like any unknown type and shows the
        // default app icon as the shadow background.
        switch (type) {
        case 1:
        	setShadowIcon(getContext().loadDrawable(R.drawable.share_weibo_none));
            break;
        case 2:
        	setShadowIcon(getContext().loadDrawable(R.drawable.share_qzone_none));
            break;
        case 3:
        	setShadowIcon(getContext().loadDrawable(R.drawable.share_weixin_friend_none));
            break;
        case 4:
        	setShadowIcon(getContext().loadDrawable(R.drawable.share_weixin_circle_none));
            break;
        case 6:
        	setShadowIcon(getContext().loadDrawable(R.drawable.share_qq_none));
            break;
        default:
        	setShadowIcon(getContext().loadDrawable(R.drawable.ic_app_default));
        	break;
        }
    }
}
