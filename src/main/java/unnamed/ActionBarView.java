/*
 * Builds a bar as a RelativeLayout with three parts: a left view and a middle view that subclasses
 * supply, and an operation container pinned to the right edge. Items added through addItem or
 * addActionItem are stored in mItems. Each item gets a button in the operation container, and the
 * kind of button depends on whether the item has an icon, a badge or only a title. Each button is
 * recorded in viewsById, so its visibility and enabled state can later be set by id. Clicks on
 * those buttons reach the one ActionListener set by setListener through three small click-listener
 * classes. setupViews runs from the constructor and again from setLayoutMode, and each run starts
 * a new, empty item list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActionBarView extends RelativeLayout {

    /**
     * Holds only top-level DisplayItems; sub-items live in each item's own sub-item list and get
     * no button.
     */
    private List mItems;

    protected BaseActivity context;

    /**
     * Package-visible so the click-listener classes read it at click time; while it is null,
     * clicks on item buttons do nothing.
     */
    ActionListener listener;

    /**
     * Maps an item id to the button built for it; an item with no icon, badge or title never gets
     * an entry.
     */
    private Map<Integer, View> viewsById = null;

    private LinearLayout operationContainer;
    /**
     * Read by setupViews to pick the side widths; set it through setLayoutMode so the layout is
     * rebuilt.
     */
    private int layoutMode = LAYOUT_ONLY_BACK;

    public static final int LAYOUT_ONLY_BACK = 0xFF88;
    /**
     * Counts items that have an icon or a badge, incremented in addActionItem.
     */
    private int iconItemCount;

    @SuppressLint("UseSparseArrays")
    public ActionBarView(BaseActivity context) {
        // setupViews runs from here and calls the abstract createLeftView and createRightView, so
        // subclass overrides run before the subclass's own fields are assigned and must not depend
        // on them.
        super(context);
        this.context = context;
        viewsById = new HashMap<Integer, View>();
        setupViews();
    }

    public abstract View createRightView();

    public abstract View createLeftView();

    public List getItems() {
        return mItems;
    }

    /**
     * Linear search over the top-level items only, so a sub-item's id is never found; returns the
     * first match or null.
     */
    public DisplayItem findItemById(int id) {
        for (DisplayItem item : (List<DisplayItem>) getItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void setListener(ActionListener buttonListener) {
        this.listener = buttonListener;
    }

    /**
     * Removes every child and replaces mItems with a new list, so previously added items and their
     * buttons are dropped. The ids 1, 2 and 3 given below are what the RelativeLayout position
     * rules refer to.
     */
    private void setupViews() {
        removeAllViews();

        mItems = new ArrayList();

        setBackgroundDrawable(BitmapUtils.repeatTile(context.loadDrawable(R.drawable.bg_tab)));

        View leftView = createLeftView();

        // A missing left view is replaced by a GONE placeholder so the middle view can still be
        // positioned relative to id 1.
        if (leftView == null) {
            leftView = new View(context);
            leftView.setVisibility(View.GONE);
        }

        leftView.setId(1);

        View rightView = createRightView();

        // After this block rightView is never null, so it is always added between the left view
        // and the operation container.
        if (rightView == null) {
            rightView = new View(context);
        } else {
            rightView.setId(2);
        }

        rightView.setId(2);

        // createOperationContainer also assigns operationContainer, which addItemView later fills
        // with buttons.
        View midView = createOperationContainer();

        if (midView == null) {
            midView = new View(context);
            midView.setVisibility(View.GONE);
        }

        midView.setId(3);

        int leftWidth;
        int rightWidth;

        // In LAYOUT_ONLY_BACK both sides get action_navi_back_width, so the left view and the
        // container are equally wide and the middle view stays centred. Other modes use separate
        // left and right widths.
        if (this.layoutMode == LAYOUT_ONLY_BACK) {
            leftWidth = rightWidth = context.loadDimensionPixelSize(R.dimen.action_navi_back_width);
        } else {
            leftWidth = context.loadDimensionPixelSize(R.dimen.action_navi_back_width_left);
            rightWidth = context.loadDimensionPixelSize(R.dimen.action_navi_back_width_right);
        }

        // The operation container is pinned to the right edge with width rightWidth.
        LayoutParams midViewParams = new RelativeLayout.LayoutParams(rightWidth, LayoutParams.MATCH_PARENT);
        midViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(midView, midViewParams);

        // The left view is pinned to the left edge with its own width, matching the container on
        // the right.
        LayoutParams leftViewParams = new RelativeLayout.LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
        leftViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        if (rightView == null) {
            leftViewParams.addRule(RelativeLayout.LEFT_OF, midView.getId());
        }

        addView(leftView, leftViewParams);

        if (rightView != null) {
            // MATCH_PARENT here is bounded by the two rules below, so the middle view fills
            // exactly the space between id 1 and id 3.
            RelativeLayout.LayoutParams rightViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rightViewParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
            rightViewParams.addRule(RelativeLayout.LEFT_OF, midView.getId());

            addView(rightView, rightViewParams);
        }
    }

    public View createOperationContainer() {
        operationContainer = new LinearLayout(context);
        operationContainer.setGravity(Gravity.RIGHT);

        return operationContainer;
    }

    /**
     * The id is passed as both the parent id and the item id of the new DisplayItem.
     */
    public void addItem(int id, Integer drawable, CharSequence title) {
        addActionItem(new DisplayItem(id, id, drawable, title));
    }

    /**
     * The item is added to the list before its button is built, because addItemView returns early
     * while mItems is empty.
     */
    public void addActionItem(DisplayItem item) {
        mItems.add(item);

        if (item.getIcon() != null || item.getBadge() != null) {
            iconItemCount++;
        }

        addItemView(item);
    }

    /**
     * Attaches to the first top-level item whose id equals parentId; if there is none, the call is
     * silently ignored. No button is built for the sub-item.
     */
    public void addSubItem(int parentId, int id, CharSequence title) {
        for (DisplayItem item : (List<DisplayItem>)mItems) {
            if (item.getId() == parentId) {
                item.getSubItems().add(new DisplayItem(parentId, id, null, title));
                break;
            }
        }
    }

    /**
     * Uses the item's own parent id to find the parent; a null item or an unknown parent is a
     * no-op. Adding the same item twice stores it twice.
     */
    public void addToParent(DisplayItem item) {
        if (item == null) {
            return;
        }

        DisplayItem parentItem = findItemById(item.getParentId());
        if (parentItem != null) {
            parentItem.getSubItems().add(item);
        }
    }

    /**
     * Removes the item from the first top-level item whose id matches its parent id; List.remove
     * matches by equals.
     */
    public void removeFromParent(DisplayItem item) {
        if (item == null) {
            return;
        }

        for (Object element : mItems) {
            DisplayItem parent = (DisplayItem)element;

            if (parent.getId() == item.getParentId()) {
                parent.getSubItems().remove(item);
                break;
            }
        }
    }

    /**
     * Builds one button for the item. The first case that applies wins: an icon gives an
     * ActionItemView, otherwise a badge gives an ActionItemView with a bubble, otherwise a title
     * gives a plain TextView. An item with none of these gets no view.
     */
    public void addItemView(DisplayItem item) {
        if (context == null || mItems.size() <= 0) {
            return;
        }
        if (item.getIcon() != null) {
            ActionItemView iconItemView = new ActionItemView(context, 0);
            iconItemView.setBackgroundResource(R.drawable.actionbar_right_selector);
            iconItemView.setIconDrawable(context.loadDrawable(item.getIcon()));

            Drawable icon = iconItemView.getIconView().getDrawable();
            // An animated icon is stopped as soon as it is loaded, so it does not run on its own
            // in the bar.
            if (icon != null && icon instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable)icon;
                animation.stop();
            }

            iconItemView.setTitle(item.getTitle());
            iconItemView.setTitleTextColor(getResources().getColorStateList(R.color.text_color_selector));
            iconItemView.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, context.loadDimensionPixelSize(R.dimen.action_item_text_size));
            iconItemView.setFocusable(true);
            iconItemView.setClickable(true);
            iconItemView.setTag(item);
            iconItemView.setId(item.getId());
            // The listener keeps this bar and the button, and passes the button to the
            // ActionListener on click.
            iconItemView.setOnClickListener(new ActionIconClickListener(this, iconItemView));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Applied as equal left and right padding inside the button, not as layout margins.
            final int margin = context.loadDimensionPixelSize(R.dimen.action_title_rightview_right_margin);
            iconItemView.setPadding(margin, 0, margin, 0);

            operationContainer.addView(iconItemView, params);
            viewsById.put(item.getId(), iconItemView);
        } else if (item.getBadge() != null) {
            // This ActionItemView has no background selector or click-state colours; it shows the
            // title plus a badge drawable as the subtitle background.
            ActionItemView badgeItemView = new ActionItemView(context, 0, false);
            badgeItemView.setTitle(item.getTitle());
            badgeItemView.setTitleTextColor(context.loadColor(R.color.txt_action_bar_menu));
            badgeItemView.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, context.loadDimensionPixelSize(R.dimen.action_item_text_size));

            badgeItemView.setSubtitleBackground(context.loadDrawable(item.getBadge()));
            badgeItemView.setSubtitleTextColor(context.loadColor(R.color.navi_bubble));
            badgeItemView.setSubtitleTextSize(TypedValue.COMPLEX_UNIT_PX, context.loadDimensionPixelSize(R.dimen.navi_bubble_text_size));
            badgeItemView.getSubtitleView().setMinWidth(context.loadDimensionPixelSize(R.dimen.navi_bubble_size));
            badgeItemView.setSubtitleHeight(context.loadDimensionPixelSize(R.dimen.navi_bubble_size));
            badgeItemView.setSubtitleMargins(0, context.loadDimensionPixelSize(R.dimen.tab_item_bubble_top_margin), context.loadDimensionPixelSize(R.dimen.tab_item_bubble_right_margin), 0);
            badgeItemView.setFocusable(true);
            badgeItemView.setTag(item);
            badgeItemView.setId(item.getId());
            badgeItemView.setOnClickListener(new ActionMenuClickListener(this, badgeItemView));

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)badgeItemView.getTitleView().getLayoutParams();

            if (null == titleParams) {
                titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

            titleParams.height = LayoutParams.WRAP_CONTENT;
            titleParams.width = LayoutParams.WRAP_CONTENT;
            badgeItemView.setLayoutParams(titleParams);

            // Unlike the other two kinds, the badge button wraps its height and is centred
            // vertically, with margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = context.loadDimensionPixelSize(R.dimen.action_item_right_margin);
            params.rightMargin = context.loadDimensionPixelSize(R.dimen.action_title_rightview_right_margin);

            params.gravity = Gravity.CENTER_VERTICAL;
            operationContainer.addView(badgeItemView, params);
            viewsById.put(item.getId(), badgeItemView);
        } else if (item.getTitle() != null) {
            // A text-only button spans the container's full height and centres its text
            // vertically.
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.actionbar_right_selector);

            final int rightPadding = context.loadDimensionPixelSize(R.dimen.action_title_rightview_right_padding);

            textView.setPadding(rightPadding, 0, rightPadding, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.loadDimensionPixelSize(R.dimen.action_item_text_size));
            textView.setFocusable(true);
            textView.setClickable(true);
            textView.setTag(item);
            textView.setId(item.getId());
            textView.setOnClickListener(new ActionTextClickListener(this, textView));
            textView.setText(item.getTitle());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            operationContainer.addView(textView, params);
            viewsById.put(item.getId(), textView);
        }
    }

    /**
     * Ids with no button, including sub-items and items without icon, badge or title, are ignored.
     */
    public void setItemVisibility(int id, int visibility) {
        if (viewsById.get(id) == null) {
            return;
        } else {
            viewsById.get(id).setVisibility(visibility);
        }
    }

    /**
     * Same lookup as setItemVisibility; unknown ids are ignored.
     */
    public void setItemEnabled(int id, boolean enabled) {
        if (viewsById.get(id) == null) {
            return;
        } else {
            viewsById.get(id).setEnabled(enabled);
        }
    }

    /**
     * The view built for the item with this id, of any kind; null if it has none.
     */
    public View getItemView(int id) {
        return viewsById.get(id);
    }

    /**
     * Returns null for text-only items, whose button is a plain TextView, and for unknown ids.
     */
    public ActionItemView getActionView(int id) {
        if (viewsById.get(id) instanceof ActionItemView) {
            return (ActionItemView)viewsById.get(id);
        } else {
            return null;
        }
    }

    /**
     * For an ActionItemView, returns where a view of that width would start if placed flush
     * against the container's right padding. For example, container right 720, padding 0 and width
     * 96 give 624. Any other view gets the container's left edge. Both values are in this bar's
     * coordinates, since the container is a direct child.
     */
    public int getOperationLeft(View v) {
        int operationLeft = 0;

        if (v instanceof ActionItemView) {
            Logger.error("v.getLeft() " + v.getLeft());

            operationLeft = operationContainer.getRight() - v.getWidth()
                    - operationContainer.getPaddingRight();
        } else {
            Logger.error("mOperationContainer.getLeft() " + operationContainer.getLeft());
            operationLeft = operationContainer.getLeft();
        }

        return operationLeft;
    }

    /**
     * Rebuilding clears every added item, so set the mode before adding items.
     */
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
        setupViews();
    }

}
