package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.widget.IconView;

/**
 * Reminder row for a reply: the replier's avatar and name, the date, the reply and the title of
 * the post, with a dot while unread. The avatar loads by URL while the list allows image loads.
 */
public class RemindItemView extends ListItem implements ItemLifecycle, DrawableLoadListener {
    private final View itemView;
    private final IconView avatarView;
    private final TextView userView;
    private final TextView dateView;
    private final TextView contentView;
    private final TextView titleView;
    private final View unreadView;
    private final LoadCallback callback;
    private final ImageLoader imageLoader;
    private String avatarKey;

    public RemindItemView(BaseActivity2 context, RemindInfo remind, LoadCallback callback) {
        super(context, remind);
        this.callback = callback;
        imageLoader = ImageLoader.getInstance(context);
        // The row is inflated against the container without attaching, so its layout parameters
        // fit the list's parent type.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_remind_list,
                callback.getContainer(), false);
        avatarView = (IconView) itemView.findViewById(R.id.remind_avatar);
        userView = (TextView) itemView.findViewById(R.id.remind_user);
        dateView = (TextView) itemView.findViewById(R.id.remind_date);
        contentView = (TextView) itemView.findViewById(R.id.remind_content);
        titleView = (TextView) itemView.findViewById(R.id.remind_title);
        unreadView = itemView.findViewById(R.id.remind_unread);
        bind(remind);
    }

    public void bind(RemindInfo remind) {
        setData(remind);
        if (avatarKey != null) {
            // The old URL's load is cancelled before the key changes, since cancel needs the same
            // key.
            imageLoader.cancel(avatarKey, this);
        }
        avatarKey = remind.getUserIconUrl();
        // The placeholder shows until the avatar arrives, so a row rebound to a new reminder never
        // keeps the old face.
        avatarView.setIcon(context.loadDrawable(R.drawable.ic_head_portrait01));
        userView.setText(remind.getUserName());
        dateView.setText(remind.getDate());
        contentView.setText(remind.getContent());
        titleView.setText(remind.getTitle());
        unreadView.setVisibility(remind.isRead() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void load() {
        // With no URL, the placeholder stays.
        if (!TextUtils.isEmpty(avatarKey)) {
            imageLoader.load(avatarKey, this);
        }
    }

    @Override
    public void cancel() {
        if (avatarKey != null) {
            imageLoader.cancel(avatarKey, this);
        }
    }

    @Override
    public Drawable getDrawable(Object key) {
        return DrawableCache.getLarge(key);
    }

    @Override
    public Drawable loadInBackground(Object key) {
        // The cache file is named by the URL's hash code, e.g. "-1234567", so two URLs with equal
        // hashes share a file.
        String filename = String.valueOf(key.hashCode());
        // The disk cache is checked first, and only a miss downloads.
        Drawable d = ImageLoader.getCachedDrawable(context, filename, false);
        if (d == null) {
            d = ImageLoader.loadDrawable(context, filename, (String) key, false);
        }
        return d;
    }

    @Override
    public boolean isValid(Object key) {
        // A key goes stale after a rebind, and loads are skipped while the list disallows image
        // loads.
        return key.equals(avatarKey) && callback.canLoadImages();
    }

    @Override
    public void onLoadComplete(Object key, Drawable drawable) {
        if (drawable == null || !key.equals(avatarKey)) {
            return;
        }
        // The drawable is kept in the memory cache so that getDrawable finds it next time.
        DrawableCache.putLarge(key, drawable);
        avatarView.setIcon(drawable);
    }
}
