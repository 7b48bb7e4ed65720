/*
 * Builds a rich list row for a CommonInfo item and loads up to three remote images into it. On the
 * left is a large picture. Next to it is a content column with a title, a badge, a summary, a meta
 * line (author, time, small avatar, date, comment count) and a tag line, and a mark icon sits at
 * the right. Each image key is read from the current data on demand: the identify icon feeds the
 * avatar, the image URL the large picture and the right mark icon the IconView. load() cancels
 * earlier requests, resets shared flags and starts one request per non-empty key; onLoadComplete
 * matches the finished key against the data to pick the target view, and hasImage decides whether
 * it fades in.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.widget.IconView;

public class CommentItemView extends ListItem implements OnClickListener,
        ItemLifecycle, DrawableLoadListener {
    private LoadCallback callback;
    private ImageLoader imageLoader;

    /**
     * Holds 5dp while initViews sizes the accent bar and the thumb padding.
     */
    private int padding;

    private RelativeLayout rootLayout, metaLayout, thumbLayout, contentLayout,
            dividerLayout, innerLayout;
    /**
     * Keys of the requests started by the last load(); cancel() uses these stored values rather
     * than the current data, so it still reaches requests made for the previous item.
     */
    private Object firstKey, secondKey, thirdKey;
    private ImageView avatarView, thumbView;
    private IconView iconView;
    private AppIconView mainImageView;
    private TextView authorView, commentCountView, dateView, timeView,
            badgeView, summaryView;
    private TextView titleView;
    private TextView tagView;
    private LinearLayout tagLayout;
    private View accentView;

    private Drawable pendingDrawable;
    /**
     * hasImage is set by getDrawable on a cache hit and cleared by load(); while set,
     * onLoadComplete shows results without the fade.
     */
    private boolean avatarLoaded, hasImage;

    /**
     * Mark icon key whose fade last ran; setIconImage compares it with getThirdKey() by reference.
     */
    private Object lastThumbKey = null;

    public CommentItemView(BaseActivity2 context, CommonInfo data,
                           LoadCallback callback) {
        // super stores the activity and data first, because initViews reads the context field and
        // the key getters read the data.
        super(context, data);
        this.callback = callback;
        this.imageLoader = ImageLoader.getInstance(context);
        initViews();
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void onClick(View clickedView) {
    }

    /**
     * Only the data is replaced; load() must be called afterwards to cancel the old images and
     * fetch the new ones.
     */
    public void setInfo(CommonInfo info) {
        super.setData(info);
    }

    @Override
    public void setData(Object object) {
        // Any object that is not a CommonInfo fails here with a ClassCastException.
        setInfo((CommonInfo) object);
    }

    public void setAvatarImage(Drawable drawable) {
        avatarView.setImageDrawable(drawable);
    }

    public void setMainImage(Drawable drawable, boolean needAnima) {
        mainImageView.setIcon(drawable, needAnima);
    }

    /**
     * With needAnima set, the fade runs once per key; a repeat call for the key stored in
     * lastThumbKey sets the drawable without the fade. Keys are compared by reference.
     */
    public void setIconImage(Drawable drawable, boolean needAnima) {
        if (this.iconView != null) {
            if (needAnima) {
                if (lastThumbKey != this.getThirdKey()) {
                    needAnima = true;
                } else {
                    needAnima = false;
                }
                if (!needAnima) {
                    Logger.info("ignore repeat fadein. Key:" + this.getThirdKey());
                    this.iconView.setIconAnimated(drawable, false);
                    return;
                }
                lastThumbKey = this.getThirdKey();
            }
            this.iconView.setIconAnimated(drawable, needAnima);
        }
    }

    /**
     * An empty string becomes null, so the isEmpty checks in load() and the equals checks in
     * isValid and onLoadComplete treat an absent avatar one way; every getter reads the current
     * data, so after setInfo the keys change even before load() runs.
     */
    public Object getFirstKey() {
        String value = ((CommonInfo) getData()).getIdentifyIcon();
        value = "".equals(value) ? null : value;
        return value;
    }

    /**
     * URL of the large picture, normalised the same way.
     */
    public Object getSecondKey() {
        String value = ((CommonInfo) getData()).getImageUrl();
        value = "".equals(value) ? null : value;
        return value;
    }

    /**
     * URL of the mark icon; setIconImage compares this returned value by reference with
     * lastThumbKey.
     */
    public Object getThirdKey() {
        String value = ((CommonInfo) getData()).getRightMarkIcon();
        value = "".equals(value) ? null : value;
        return value;
    }

    @Override
    public Drawable getDrawable(Object key) {
        Drawable drawable = null;
        // Cached drawables are handed out only while the isNetSwitch preference is on or a network
        // is connected; otherwise null is returned even if the cache holds one.
        if (AppPreferences.getInstance(getAndroidContext()).isNetSwitch()
                || NetworkInfoUtils.isConnected(getAndroidContext())) {
            drawable = DrawableCache.getLarge(key);
            // Records a cache hit so that later completions for this row skip the fade.
            if (drawable != null && !hasImage) {
                hasImage = true;
            }
        }
        return drawable;
    }

    @Override
    public Drawable loadInBackground(Object key) {
        Drawable drawable = null;
        if (AppPreferences.getInstance(getAndroidContext()).isNetSwitch()
                || NetworkInfoUtils.isConnected(getAndroidContext())) {
            // Same gate as getDrawable. The key's hash code names the cached file, which is tried
            // before loadDrawable, and the key must be a String because it is cast for the
            // download.
            String fileName = String.valueOf(key.hashCode());
            drawable = ImageLoader.getCachedDrawable(getContext(), fileName,
                    false);
            if (drawable == null) {
                drawable = ImageLoader.loadDrawable(getContext(), fileName,
                        (String) key, false);
            }
        }
        return drawable;
    }

    @Override
    public boolean isValid(Object key) {
        // A request is valid while its key equals any of the three current keys and the callback
        // allows loading; a key left from a previous item of a reused row gives false.
        if (key.equals(getFirstKey())) {
            return isCallbackReady();
        } else if (key.equals(getSecondKey())) {
            return isCallbackReady();
        } else if (key.equals(getThirdKey())) {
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
        // Caching happens before the key match, so even a request for an outdated key fills the
        // cache for later rows.
        DrawableCache.putLarge(key, drawable);

        DrawableCache.addLarge(drawable);

        // The branches are exclusive: if two keys hold the same URL, only the first matching view
        // is set; for example, an identify icon equal to the image URL fills the avatar but not
        // the large picture.
        if (key.equals(getFirstKey())) {
            setAvatarImage(drawable);
            avatarLoaded = true;
            if (pendingDrawable != null) {
                setMainImage(pendingDrawable, false);
                pendingDrawable = null;
            }
        } else if (key.equals(getSecondKey())) {
            // A row that already got a drawable from the cache shows the result without a fade; a
            // fresh download fades in.
            if (hasImage) {
                setMainImage(drawable, false);
            } else {
                setMainImage(drawable, true);
            }
        } else if (key.equals(getThirdKey())) {
            if (hasImage) {
                setIconImage(drawable, false);
            } else {
                setIconImage(drawable, true);
            }
        }
    }

    @Override
    public void load() {
        // The cancel runs before the key fields are overwritten, so requests for the previous item
        // stop; the flags are cleared so a reused row starts without the old cache state.
        cancel();
        avatarLoaded = false;
        pendingDrawable = null;
        hasImage = false;

        firstKey = getFirstKey();
        // The avatar is hidden when there is no key, so the meta line closes up behind the time.
        if (!StringUtils.isEmpty((CharSequence) firstKey)) {
            avatarView.setVisibility(View.VISIBLE);
            imageLoader.load(firstKey, this);
        } else {
            avatarView.setVisibility(View.GONE);
        }
        secondKey = getSecondKey();
        if (!StringUtils.isEmpty((CharSequence) secondKey)) {
            mainImageView.setVisibility(View.VISIBLE);
            // The previous item's picture is cleared before the request, so a reused row does not
            // show it while loading.
            setMainImage(null, false);
            imageLoader.load(secondKey, this);
        } else {
            mainImageView.setVisibility(View.GONE);
        }
        thirdKey = getThirdKey();
        if (!StringUtils.isEmpty((CharSequence) thirdKey)) {
            iconView.setVisibility(View.VISIBLE);
            // Clearing with needAnima false leaves lastThumbKey untouched, so a repeat of the same
            // key later still skips the fade.
            setIconImage(null, false);
            imageLoader.load(thirdKey, this);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancel() {
        avatarLoaded = false;
        pendingDrawable = null;
        imageLoader.cancel(firstKey, this);
        imageLoader.cancel(secondKey, this);
        imageLoader.cancel(thirdKey, this);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        // The root carries the selectable background; innerLayout (1017) holds the content and
        // dividerLayout (1016) a one-pixel line below it.
        rootLayout = new RelativeLayout(context);
        rootLayout.setPadding(0, 0, 0, 0);

        padding = context.dpToPx(5);
        RelativeLayout.LayoutParams params;

        innerLayout = new RelativeLayout(context);
        rootLayout.setBackgroundDrawable(context
                .getDrawable(R.drawable.bg_sel_list_item));
        innerLayout.setPadding(0, 0, 0, 0);
        innerLayout.setId(1017);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootLayout.addView(innerLayout, params);

        // The line lives in its own layout so setPaddings can inset it horizontally without
        // changing its one-pixel height.
        dividerLayout = new RelativeLayout(context);
        dividerLayout.setId(1016);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, 1017);
        rootLayout.addView(dividerLayout, params);

        View divider = new View(context);
        divider.setBackgroundColor(context.getColor(R.color.divider_color));
        dividerLayout.addView(divider, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        // The large picture is 85 by 65dp, centred vertically, with a 9dp gap before the text
        // area.
        params = new RelativeLayout.LayoutParams(context.dpToPx(85f),
                context.dpToPx(65f));

        mainImageView = new AppIconView(context);
        mainImageView.setId(1008);
        params.rightMargin = context.dpToPx(9f);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        innerLayout.addView(mainImageView, params);

        // thumbLayout fills the width right of the picture and holds the accent bar, content
        // column, thumb and mark icon.
        thumbLayout = new RelativeLayout(context);
        thumbLayout.setPadding(0, 0, 0, 0);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1008);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        innerLayout.addView(thumbLayout, params);

        accentView = new View(context);
        accentView.setId(1005);
        params = new RelativeLayout.LayoutParams(padding,
                LayoutParams.MATCH_PARENT);
        // Aligning top and bottom to the content column (1003) makes the 5dp accent bar exactly as
        // tall as the text block.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1003);
        params.addRule(RelativeLayout.ALIGN_TOP, 1003);
        thumbLayout.addView(accentView, params);

        thumbView = new ImageView(context);
        thumbView.setId(1007);
        thumbView.setBackgroundColor(0xFFF2F3F5);
        thumbView.setPadding(padding, 0, padding, 0);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1003);
        params.addRule(RelativeLayout.ALIGN_TOP, 1003);
        thumbLayout.addView(thumbView, params);

        contentLayout = new RelativeLayout(context);
        contentLayout.setId(1003);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The content column spans from the accent bar (1005) to the thumb (1007); with either of
        // them gone, RelativeLayout drops that rule, so the column starts at or stretches to the
        // layout's own edge.
        params.addRule(RelativeLayout.RIGHT_OF, 1005);
        params.addRule(RelativeLayout.LEFT_OF, 1007);
        thumbLayout.addView(contentLayout, params);

        iconView = new IconView(context);
        iconView.setId(1000);
        int markIconWidth = context.dpToPx(57);
        int markIconHeight = context.dpToPx(35);
        // The mark icon is 57 by 35dp, pinned to the right edge and centred vertically.
        params = new RelativeLayout.LayoutParams(markIconWidth, markIconHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        thumbLayout.addView(iconView, params);

        badgeView = new TextView(context);
        badgeView.setId(1018);
        badgeView.setTextColor(0xFF999999);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.loadDimensionPixelSize(R.dimen.text_size_16_pt));
        badgeView.setIncludeFontPadding(false);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The badge sits at the right edge with its bottom lined up with the title's (1004).
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1004);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout.addView(badgeView, params);

        titleView = new TextView(context);
        titleView.setId(1004);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);

        padding = context.dpToPx(8f);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title ends at the badge's left edge and wraps to at most two lines before the
        // ellipsis.
        params.addRule(RelativeLayout.LEFT_OF, 1018);
        contentLayout.addView(titleView, params);

        summaryView = new TextView(context);
        summaryView.setId(1009);
        summaryView.setMaxLines(2);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setIncludeFontPadding(false);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 1004);
        contentLayout.addView(summaryView, params);

        metaLayout = new RelativeLayout(context);
        metaLayout.setId(1006);
        metaLayout.setGravity(Gravity.CENTER_VERTICAL);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The meta line (1006) is placed below the summary (1009).
        params.addRule(RelativeLayout.BELOW, 1009);
        contentLayout.addView(metaLayout, params);

        int spacing = context.dpToPx(4f);

        authorView = new TextView(context);
        authorView.setId(1015);
        authorView.setPadding(0, 0, spacing, 0);
        authorView.setLines(1);
        authorView.setIncludeFontPadding(false);
        authorView.setCompoundDrawablePadding(spacing);
        // ic_name on the left and a vertical divider on the right, which separates the author from
        // the time shown next to it.
        authorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_name,
                0, R.drawable.vertical_divider, 0);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.rightMargin = spacing;
        metaLayout.addView(authorView, params);

        timeView = new TextView(context);
        timeView.setId(1014);
        timeView.setLines(1);
        timeView.setIncludeFontPadding(false);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1015);
        metaLayout.addView(timeView, params);

        // 头像
        avatarView = new ImageView(context);
        // A 15dp square avatar placed 6dp after the time view (1014).
        params = new RelativeLayout.LayoutParams(context.dpToPx(15f), context.dpToPx(15f));
        params.leftMargin = context.dpToPx(6f);
        params.addRule(RelativeLayout.RIGHT_OF, 1014);
        metaLayout.addView(avatarView, params);

        commentCountView = new TextView(context);
        commentCountView.setId(1002);
        commentCountView.setGravity(Gravity.CENTER);
        commentCountView.setLines(1);
        commentCountView.setIncludeFontPadding(false);
        commentCountView.setCompoundDrawablePadding(spacing);
        commentCountView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_comments, 0, 0, 0);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        metaLayout.addView(commentCountView, params);

        dateView = new TextView(context);
        dateView.setLines(1);
        dateView.setIncludeFontPadding(false);
        dateView.setCompoundDrawablePadding(spacing);
        dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_name, 0,
                R.drawable.vertical_divider, 0);
        dateView.setPadding(0, 0, spacing, 0);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The date sits immediately left of the comment count, which is pinned to the right edge.
        params.addRule(RelativeLayout.LEFT_OF, 1002);
        params.rightMargin = spacing;
        metaLayout.addView(dateView, params);

        tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setDuplicateParentStateEnabled(true);
        int strickSpace = context.dpToPx(3f);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // A 13dp gap separates the tag line from the text above it.
        params.topMargin = context.dpToPx(13f);
        // The tag row sits below the summary, or below the title while the summary is hidden.
        params.addRule(RelativeLayout.BELOW, 1009);
        contentLayout.addView(tagLayout, params);

        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                context.dpToPx(2), LayoutParams.MATCH_PARENT);
        View stick = new View(context);
        stick.setId(1010);
        stick.setBackgroundResource(R.drawable.mark03);
        subParams.rightMargin = strickSpace;
        tagLayout.addView(stick, subParams);

        tagView = new TextView(context);
        tagView.setId(1011);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setTextColor(0xFF959595);
        tagView.setIncludeFontPadding(false);
        subParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subParams.leftMargin = context.dpToPx(2);
        tagLayout.addView(tagView, subParams);

        // Passing null or 0 puts the row into its empty state: every optional view is hidden until
        // a setter fills it.
        setAvatarDrawable(null);
        setAuthorText(null);
        setDateText(null);
        setCommentCountText(null);
        setTagText(null);

        setAccentColor(0);
        setThumbImage(null);

        setMainImageDrawable(null);
        setSummaryText((CharSequence) null);

        // Sizes come from dimension resources in pixels and are applied as such by the size
        // setters.
        setMetaTextSize(context.loadDimensionPixelSize(R.dimen.text_size_16_pt));
        setTitleTextSize(context.loadDimensionPixelSize(R.dimen.text_size_22_pt));
        setTitleColor(context.getColor(R.color.title_text_color));
        setSummaryTextSize(context.loadDimensionPixelSize(R.dimen.text_size_20_pt));
        setSummaryColor(0xFF5A5A5A);
        setMetaTextColor(0xFF999999);

        setBadgeText((String) null);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public void setBadgeText(String text) {
        // A null badge hides the view, so the title can run to the right edge.
        if (text == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(text);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public void setMetaVisibility(int visibility) {
        metaLayout.setVisibility(visibility);
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        // The divider receives only the horizontal insets, so the line stays one pixel high but
        // lines up with the content.
        innerLayout.setPadding(left, top, right, bottom);
        dividerLayout.setPadding(left, 0, right, 0);
    }

    public RelativeLayout getThumbLayout() {
        return thumbLayout;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public RelativeLayout getMetaLayout() {
        return metaLayout;
    }

    public void setMetaTextSize(int textSize) {
        // Sizes are taken in pixels, matching the dimension values passed in initViews.
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        commentCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setMetaTextColor(int color) {
        authorView.setTextColor(color);
        dateView.setTextColor(color);
        timeView.setTextColor(color);
        commentCountView.setTextColor(color);
    }

    /**
     * initViews casts null to CharSequence to pick this overload; an uncast null picks the
     * SpannableStringBuilder one, which also hides the view.
     */
    public void setSummaryText(CharSequence text) {
        if (text == null) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(text);
        }
    }

    public void setSummaryTextSize(int textSize) {
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setSummaryText(SpannableStringBuilder ssb) {
        if (ssb == null) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(ssb);
        }
    }

    public void setMainImageDrawable(Drawable drawable) {
        // Unlike load(), which keeps the view visible and clears it, null here hides the picture;
        // a non-null drawable is always passed with the fade flag set.
        if (drawable == null) {
            mainImageView.setVisibility(View.GONE);
        } else {
            mainImageView.setIcon(drawable, true);
            mainImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This overload never hides the title, and an uncast null call resolves to the
     * SpannableStringBuilder overload, which does.
     */
    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleText(SpannableStringBuilder ssb) {
        if (ssb == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(ssb);
        }
    }

    public void setTitleTextSize(int textSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setAvatarDrawable(Drawable icon) {
        if (icon == null) {
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setImageDrawable(icon);
            avatarView.setVisibility(View.VISIBLE);
        }
    }

    public void setAuthorText(CharSequence text) {
        if (text == null) {
            authorView.setVisibility(View.GONE);
        } else {
            // Text longer than seven characters is cut to seven and gets "..." appended, for
            // example "abcdefghij" becomes "abcdefg..."; seven characters or fewer pass unchanged.
            if (text.length() > 7) {
                text = text.subSequence(0, 7) + "...";
            }
            authorView.setText(text);
            authorView.setVisibility(View.VISIBLE);
        }
    }

    public void setDateText(CharSequence date) {
        if (date == null) {
            dateView.setVisibility(View.GONE);
        } else {
            // Same seven-character cut as the author, for example "abcdefghij" shows as
            // "abcdefg...".
            if (date.length() > 7) {
                date = date.subSequence(0, 7) + "...";
            }
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
        }
    }

    public void setTimeText(CharSequence time) {
        // The time view is never hidden; null just shows empty text.
        timeView.setText(time);
    }

    public void setCommentCountText(CharSequence commentCount) {
        if (commentCount == null) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setText(commentCount);
            commentCountView.setVisibility(View.VISIBLE);
        }
    }

    public void setTagText(CharSequence tagText) {
        // Null hides the whole tag line, including the stick.
        if (tagText == null) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagView.setText(tagText);
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

    public LinearLayout getTagLayout() {
        return tagLayout;
    }

    public TextView getTagView() {
        return tagView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSummaryColor(int color) {
        summaryView.setTextColor(color);
    }

    public void setAccentColor(int color) {
        // Color 0 (fully transparent) hides the accent bar instead of drawing it.
        if (color == 0) {
            accentView.setVisibility(View.GONE);
        } else {
            accentView.setVisibility(View.VISIBLE);
            accentView.setBackgroundColor(color);
        }
    }

    public void setThumbImage(Drawable drawable) {
        // Null hides the thumb, and the content column then widens to the right edge.
        if (drawable == null) {
            thumbView.setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.VISIBLE);
            thumbView.setImageDrawable(drawable);
        }
    }
}
