/*
 * Shows one message row inflated from a layout, with an avatar, a sender name that can carry a
 * badge image on its right, the date, the content and an unread dot. bind fills the text and
 * records two image keys, the avatar key and the badge key, then load asks the shared ImageLoader
 * for each key that is not empty. The loader calls back into getDrawable for the memory cache,
 * isValid, loadInBackground and onLoadComplete. onLoadComplete routes each result to the avatar or
 * to the badge by comparing keys. The badge is scaled by a factor shared across all rows.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.widget.IconView;

public class MessageItemView extends ListItem implements ItemLifecycle, DrawableLoadListener {
    private IconView avatarView;

    private TextView titleView;

    private TextView dateView;

    private TextView contentView;

    private ImageView readIndicator;

    private View itemView;

    private String avatarKey;

    private String badgeKey;

    protected ImageLoader imageLoader;

    private LoadCallback callback;

    /**
     * Static, so it is computed once from the first row's display density and shared by all rows.
     */
    private static float scale;

    private boolean fadePending;

    /**
     * Records the avatar key that last got an animated fade, so the same avatar is not faded in
     * twice.
     */
    private Object lastFadeKey;

    public MessageItemView(BaseActivity2 context, MessageInfo data, LoadCallback callback) {
        super(context, data);
        // The callback supplies the parent used for layout params, so it must not be null here.
        initViews(callback.getContainer());
        imageLoader = ImageLoader.getInstance(context);
        this.callback = callback;
        if (scale == 0) {
            // Density divided by 1.5; for example, a density of 3.0 gives a scale of 2.
            scale = context.getResources().getDisplayMetrics().density / 1.5f;
        }

    }

    private void initViews(ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_my_message_list, parent,
                false);
        readIndicator = (ImageView) layout.findViewById(R.id.message_read_indicator);
        titleView = (TextView) layout.findViewById(R.id.message_title);
        dateView = (TextView) layout.findViewById(R.id.message_date);
        contentView = (TextView) layout.findViewById(R.id.message_content);
        avatarView = (IconView) layout.findViewById(R.id.message_avatar);
        itemView = layout;
    }

    public void setUnreadIndicator(boolean isRead) {
        // A read message hides the dot and an unread one shows it.
        readIndicator.setVisibility(isRead ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets the avatar to the placeholder and removes any badge from the title, so a reused row
     * shows nothing from its previous message until load runs.
     */
    public void bind(MessageInfo msgInfo) {
        avatarKey = msgInfo.getContactSummary();
        badgeKey = msgInfo.getUserIconUrl();
        Drawable placeHolder = context.loadDrawable(R.drawable.ic_head_portrait01);
        avatarView.setIcon(placeHolder);

        titleView.setText(msgInfo.getUserName());
        titleView.setCompoundDrawables(null, null, null, null);

        setDate(msgInfo.getContactDate());
        setContent(msgInfo.getContactContent());

        setUnreadIndicator(msgInfo.isMessageRead());
    }

    public void setDate(CharSequence date) {
        dateView.setText(date);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    @Override
    public Drawable getDrawable(Object key) {
        if (!canLoad()) {
            return null;
        }

        // A memory-cache hit sets fadePending, which makes onLoadComplete show the avatar without
        // animation.
        Drawable drawable = DrawableCache.getLarge(key);
        if (drawable != null && !fadePending) {
            fadePending = true;
        }
        return drawable;
    }

    private boolean canLoad() {
        return true;
    }

    @Override
    public Drawable loadInBackground(Object key) {
        Logger.info("==== getDrawable loadInBackground:" + key);
        // The file name is the key's hash code in decimal, shared by the file-cache lookup and the
        // download.
        String filename = String.valueOf(key.hashCode());
        Drawable d = ImageLoader.getCachedDrawable(getContext(), filename, false);
        if (d == null) {
            d = ImageLoader.loadDrawable(getContext(), filename, (String) key, false);
        }
        return d;
    }

    @Override
    public boolean isValid(Object key) {
        // True when the key is either the avatar key or the badge key and loading is allowed.
        return !(!key.equals(avatarKey) && !key.equals(badgeKey)) && shouldDisplay();
    }

    private boolean shouldDisplay() {
        if (callback != null)
            return canLoad() && callback.canLoadImages();
        return canLoad();
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        Logger.info("==== getDrawable onLoadComplete key " + key);
        // Results for keys this row no longer holds are neither cached nor shown.
        if (!(key.equals(avatarKey) || key.equals(badgeKey))) {
            return;
        }

        DrawableCache.putLarge(key, drawable);
        DrawableCache.addLarge(drawable);
        if (key.equals(avatarKey)) {
            // After a memory-cache hit the avatar is set without a fade; otherwise fadeInAvatar
            // decides whether to animate.
            if (fadePending) {
                fadeInAvatar(drawable, false);
                fadePending = false;
            } else {
                fadeInAvatar(drawable, true);
            }
        } else {
            // The badge's bounds are its intrinsic size times scale; for example, a 30×20 image at
            // scale 2 becomes 60×40.
            int width = (int) (drawable.getIntrinsicWidth() * scale);

            int height = (int) (drawable.getIntrinsicHeight() * scale);
            drawable.setBounds(0, 0, width, height);
            titleView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void load() {
        // load message avatar icon
        if (!TextUtils.isEmpty(avatarKey)) {
            imageLoader.cancel(avatarKey, this);
            imageLoader.load(avatarKey, this);
        }

        if (!TextUtils.isEmpty(badgeKey)) {
            imageLoader.cancel(badgeKey, this);
            imageLoader.load(badgeKey, this);
        }
    }

    /**
     * With ignoreDupOp false the drawable is set without animation; with it true the avatar fades
     * in unless lastFadeKey already refers to the current avatarKey.
     */
    public void fadeInAvatar(Drawable drawable, boolean ignoreDupOp) {
        if (avatarView != null) {
            boolean isFadeIn;
            if (ignoreDupOp) {
                isFadeIn = lastFadeKey != avatarKey;
                if (!isFadeIn) {
                    Logger.info("ignore repeat fadein. Key:" + avatarKey);
                    avatarView.setIconAnimated(drawable, false);
                    return;
                }
                lastFadeKey = avatarKey;
            } else {
                isFadeIn = false;
            }

            avatarView.setIconAnimated(drawable, isFadeIn);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public View getView() {
        return itemView;
    }

}
