/*
 * Builds a list or toolbar item out of an optional icon, a title and a subtitle that starts
 * hidden, placed by a mode chosen at construction: 0 puts the icon left of the title, 1 puts it
 * above the title, and 2 centres all three on top of each other. The constructor stores the mode
 * and the icon flag before buildLayout reads them. After that, the setters change text, images,
 * visibility and the subtitle's layout params in place. When the item is built without an icon,
 * iconView stays null and every icon method returns without doing anything. Showing or hiding the
 * icon also sets or clears the title's margin toward the icon, so the title does not keep an empty
 * gap.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionItemView extends RelativeLayout {
    /**
     * Null unless hasIcon was true and layoutMode is 0, 1 or 2. Each icon method checks hasIcon
     * before using it.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Gap in pixels between icon and title, used as the title's leftMargin in mode 0 and topMargin
     * in mode 1. It is read in buildLayout and again whenever setIconVisible runs.
     */
    private int spacing;

    /**
     * Only 0, 1 and 2 are handled. The switch has no default, so any other value adds no children
     * to this view.
     */
    private int layoutMode;
    private boolean hasIcon;

    /**
     * Defaults to building the icon view.
     */
    public ActionItemView(Context context, int layoutMode) {
        this(context, layoutMode, true);
    }

    public ActionItemView(Context context, int layoutMode, boolean hasIcon) {
        super(context);
        this.layoutMode = layoutMode;
        this.hasIcon = hasIcon;
        // Must run after both fields are set, because the switch and the icon checks read
        // layoutMode and hasIcon.
        buildLayout();
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    private void buildLayout() {
        titleView = new TextView(getContext());
        // The fixed ids 1, 2 and 3 let the RelativeLayout rules below name sibling views. They
        // must differ from each other within this layout.
        titleView.setId(2);
        // Children mirror the parent's pressed and selected state, so state-list colours and
        // drawables change along with the whole item.
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setIncludeFontPadding(false);

        subtitleView = new TextView(getContext());
        subtitleView.setId(3);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setDuplicateParentStateEnabled(true);

        switch (layoutMode) {
            case 0: {
                // icon left of the title
                if (hasIcon) {
                    iconView = new ImageView(getContext());
                    iconView.setId(1);
                    iconView.setDuplicateParentStateEnabled(true);
                    LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconView.setLayoutParams(iconParams);
                    addView(iconView);
                }

                titleView.setGravity(Gravity.CENTER);
                // Full-height title with centred gravity keeps the text vertically centred next to
                // the icon.
                LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (hasIcon) {
                    titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // setIconVisible sets this margin back to 0 when the icon is hidden and
                    // restores spacing when it is shown.
                    titleParams.leftMargin = spacing;
                } else {
                    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

                titleView.setLayoutParams(titleParams);
                addView(titleView);

                LayoutParams subtitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Aligning the subtitle's top and right edges with the icon's places it inside the
                // icon's top-right corner. Without an icon it takes the same corner of the title.
                if (hasIcon) {
                    subtitleParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
                    subtitleParams.addRule(RelativeLayout.ALIGN_RIGHT, iconView.getId());
                } else {
                    subtitleParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
                    subtitleParams.addRule(RelativeLayout.ALIGN_RIGHT, titleView.getId());
                }
                subtitleView.setLayoutParams(subtitleParams);
                // Starts GONE so it takes no space. setSubtitleVisible later switches only between
                // VISIBLE and INVISIBLE.
                subtitleView.setVisibility(GONE);
                addView(subtitleView);

                break;
            }
            case 1: {
                // icon above the title
                if (hasIcon) {
                    iconView = new ImageView(getContext());
                    iconView.setId(1);
                    iconView.setDuplicateParentStateEnabled(true);
                    LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    iconView.setLayoutParams(iconParams);
                    addView(iconView);
                }

                titleView.setGravity(Gravity.CENTER);
                // Full-width title with centred gravity keeps the text horizontally centred under
                // the icon.
                LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (hasIcon) {
                    titleParams.addRule(RelativeLayout.BELOW, iconView.getId());
                    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    titleParams.topMargin = spacing;
                } else {
                    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

                titleView.setLayoutParams(titleParams);
                addView(titleView);

                LayoutParams subtitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (hasIcon) {
                    subtitleParams.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
                    subtitleParams.addRule(RelativeLayout.ALIGN_RIGHT, iconView.getId());
                } else {
                    subtitleParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
                    subtitleParams.addRule(RelativeLayout.ALIGN_RIGHT, titleView.getId());
                }
                subtitleView.setLayoutParams(subtitleParams);
                subtitleView.setVisibility(GONE);
                addView(subtitleView);

                break;
            }
            case 2: {
                // icon, title and subtitle all centred on top of each other
                if (hasIcon) {
                    iconView = new ImageView(getContext());
                    iconView.setId(1);
                    iconView.setDuplicateParentStateEnabled(true);
                    LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iconView.setLayoutParams(iconParams);
                    addView(iconView);
                }

                titleView.setGravity(Gravity.CENTER);
                // All three views are centred in the parent and overlap. No spacing margin is used
                // in this mode, so setIconVisible leaves the title alone here.
                LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleView.setLayoutParams(titleParams);
                addView(titleView);

                LayoutParams subtitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subtitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                subtitleView.setLayoutParams(subtitleParams);
                subtitleView.setVisibility(GONE);
                addView(subtitleView);

                break;
            }
        }
    }

    /**
     * Integer rather than int so that null can hide the title. A non-null value goes to
     * setText(int), which treats it as a string resource id.
     */
    public void setTitle(Integer resourceId) {
        if (resourceId != null) {
            titleView.setText(resourceId);
            setTitleVisible(true);
        } else {
            setTitleVisible(false);
        }
    }

    /**
     * A null title hides the view and keeps the previous text. An empty string still shows the
     * title.
     */
    public void setTitle(CharSequence title) {
        if (title != null) {
            titleView.setText(title);
            setTitleVisible(true);
        } else {
            setTitleVisible(false);
        }
    }

    public void setTitleTextSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextColor(ColorStateList color) {
        titleView.setTextColor(color);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Null leaves the current background in place, unlike setSubtitleBackground, which passes null
     * straight through.
     */
    public void setTitleBackground(Drawable drawable) {
        if (drawable != null) {
            titleView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Does nothing when built without an icon. A null id hides the icon and keeps the previous
     * image.
     */
    public void setIconResource(Integer resourceId) {
        if (hasIcon) {
            if (resourceId != null) {
                iconView.setImageResource(resourceId);
                setIconVisible(true);
            } else {
                setIconVisible(false);
            }
        }
    }

    public void setIconDrawable(Drawable drawable) {
        if (hasIcon) {
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
                setIconVisible(true);
            } else {
                setIconVisible(false);
            }
        }
    }

    /**
     * Toggles the title's margin along the icon axis together with the icon, for example
     * leftMargin spacing→0 in mode 0. The params object is changed in place.
     */
    public void setIconVisible(boolean visible) {
        if (hasIcon) {
            if (visible) {
                iconView.setVisibility(VISIBLE);
                LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
                switch (layoutMode) {
                    case 0:
                        titleParams.leftMargin = spacing;
                        break;
                    case 1:
                        titleParams.topMargin = spacing;
                        break;
                }
            } else {
                iconView.setVisibility(GONE);
                LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
                switch (layoutMode) {
                    case 0:
                        titleParams.leftMargin = 0;
                        break;
                    case 1:
                        titleParams.topMargin = 0;
                        break;
                }
            }
        }
    }

    public void setSubtitleTextSize(int unit, float size) {
        subtitleView.setTextSize(unit, size);
    }

    public void setSubtitleTextColor(int color) {
        subtitleView.setTextColor(color);
    }

    public void setSubtitleBackground(Drawable drawable) {
        subtitleView.setBackgroundDrawable(drawable);
    }

    /**
     * Hiding uses INVISIBLE, so once shown the subtitle keeps its layout space, unlike the initial
     * GONE.
     */
    public void setSubtitleVisible(boolean visible) {
        if (visible) {
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The cast holds because buildLayout gave the subtitle RelativeLayout params. The margins
     * change the existing object in place.
     */
    public void setSubtitleMargins(int left, int top, int right, int bottom) {
        LayoutParams subtitleParams = (LayoutParams) subtitleView.getLayoutParams();
        subtitleParams.setMargins(left, top, right, bottom);
    }

    /**
     * Accepts pixels or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public void setSubtitleWidth(int width) {
        LayoutParams subtitleParams = (LayoutParams) subtitleView.getLayoutParams();
        subtitleParams.width = width;
    }

    public void setSubtitleHeight(int height) {
        LayoutParams subtitleParams = (LayoutParams) subtitleView.getLayoutParams();
        subtitleParams.height = height;
    }
}
