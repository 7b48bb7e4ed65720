/*
 * Base screen that stacks a subclass's action bar over its content view and layers a popup menu
 * list on top, all inside a root PopupDismissLayout. Clicks on action-bar items arrive in
 * onActionItemClick. That either toggles the popup, after adjustItems merges the subclass's extra
 * and hidden items into the clicked item's sub-items, or hands the item to the registered menu
 * listener. onCreate pushes and onDestroy pops the page id on TrackPath, so getPageId must return
 * the same value at both calls for the path to stay balanced.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldevio.R;
import com.aldevio.ui.widget.MarketListView;

import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionListener;
import unnamed.BaseActivity2;
import unnamed.DisplayItem;
import unnamed.Logger;
import unnamed.MenuAdapter;
import unnamed.OnMenuItemSelectedListener;
import unnamed.PopupDismissLayout;
import unnamed.TrackPath;

public abstract class ActionBarActivity extends BaseActivity2 implements ActionListener {
    public ActionBarView actionBar;
    protected RelativeLayout rootLayout;
    private RelativeLayout popupLayout;
    private MarketListView popupList;
    protected View contentView;
    public MenuAdapter menuAdapter;
    private DisplayItem selectedItem;
    private OnMenuItemSelectedListener actionListener;
    private View clickedView;

    /**
     * Static accessors let helper classes reach this activity's private popup state;
     * setSelectedItem returns the item it stored.
     */
    public static DisplayItem setSelectedItem(ActionBarActivity activity, DisplayItem item) {
        activity.selectedItem = item;
        return item;
    }

    public static RelativeLayout getPopupLayout(ActionBarActivity activity) {
        return activity.popupLayout;
    }

    public static View getClickedView(ActionBarActivity activity) {
        return activity.clickedView;
    }

    public static OnMenuItemSelectedListener getActionListener(ActionBarActivity activity) {
        return activity.actionListener;
    }

    public ActionBarView getActionBarView() {
        return actionBar;
    }

    public MarketListView getPopupListView() {
        return popupList;
    }

    /**
     * True when the window is drawn under a translucent status bar; these screens do not ask for
     * one themselves, so it is true only when something set the window flag.
     */
    public boolean isStatusBarTranslucent() {
        return (getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * True when content has to leave room for the status bar, as it does under a translucent one.
     */
    public boolean useStatusBarPadding() {
        return isStatusBarTranslucent();
    }

    /**
     * Height of the status bar from the platform's own dimension, or 0 when there is none.
     */
    public int getStatusBarHeight() {
        // Looks the dimension up by name in the android package; getIdentifier gives 0 when no
        // such resource exists, and that maps to a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void setActionListener(OnMenuItemSelectedListener listener) {
        actionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view tree (action bar, content, popup) is built here, before any subclass code
        // that follows super.onCreate.
        initContentView();
        // A page id of zero or less means the page is not recorded in the track path.
        if (getPageId() > 0) {
            TrackPath.push(getPageId());
        }
    }

    @Override
    protected void onDestroy() {
        // Pops under the same positive-id test as onCreate, so each push is matched by exactly one
        // pop.
        if (getPageId() > 0) {
            TrackPath.pop();
        }
        super.onDestroy();
    }

    /**
     * Id of this page in the track path; zero or less is not recorded.
     */
    protected int getPageId() {
        return 0;
    }

    @Override
    public void onActionItemClick(View view) {
        // Stored for other classes, which read it through getClickedView.
        clickedView = view;
        // The clicked view's tag has to hold its DisplayItem.
        DisplayItem item = (DisplayItem) view.getTag();
        // Clicking the item that is already selected closes the popup and clears the selection.
        // This toggle works only for positive ids; items with id 0 or below take the else branch
        // on every click.
        if (null != selectedItem && selectedItem.getId() > 0
                && selectedItem.getId() == item.getId()) {
            Logger.error("nemo onActionItemClick 222");
            popupLayout.setVisibility(View.GONE);
            selectedItem = null;
        } else {
            selectedItem = item;
            // -1 为搜索项
            if (item.getId() == -1) {
                openSearchResult();
            }
            Logger.error("nemo onActionItemClick 333");
            // Non-zero ids open a popup only when they have sub-items, and otherwise go to the
            // listener if one is set. Id 0 always runs adjustItems and showPopup, which still
            // shows nothing when the sub-item list is empty. Id -1 also lands here after the
            // search screen opens.
            if (item.getId() != 0) {
                if (item.getSubItems().size() > 0) {
                    adjustItems(item);
                    showPopup(view);
                } else if (null != actionListener) {
                    actionListener.onMenuItemSelected(item);
                }
            } else {
                adjustItems(item);
                showPopup(view);
            }
        }
    }

    /**
     * 跳转到搜索页面
     */
    protected void openSearchResult() {
        Intent intent = new Intent(this, SearchResultActivity.class);
        startActivity(intent);
    }

    /**
     * 业务绑定item状态
     *
     * @param item item
     * @return boolean
     */
    public boolean isItemEnabled(DisplayItem item) {
        // Only the subclass's default item is checked: when the item equals it, its visibility
        // decides. Every other item, or any item when there is no default, counts as enabled.
        DisplayItem debugItem = getDefaultItem();
        if (null != debugItem && debugItem.equals(item)) {
            return debugItem.isVisible();
        }
        return true;
    }

    /**
     * 获取默认ActionBar
     *
     * @return DisplayItem
     */
    protected DisplayItem getDefaultItem() {
        return null;
    }

    /**
     * 业务代码增加菜单项
     *
     * @return DisplayItem[]
     */
    protected DisplayItem[] getExtraItems() {
        return null;
    }

    /**
     * 业务代码隐藏菜单项
     *
     * @return DisplayItem[]
     */
    protected DisplayItem[] getHiddenItems() {
        return null;
    }

    /**
     * 在菜单列表中加入或隐藏业务菜单
     *
     * @param item
     */
    private void adjustItems(DisplayItem item) {
        // Edits the clicked item's own sub-item list in place, so changes stay on that item across
        // clicks. Hidden items are removed by equals first. Extras are appended only when their
        // type matches the clicked item's and they are not already present, so repeated clicks
        // never add an extra twice.
        DisplayItem[] extraItems = getExtraItems();
        DisplayItem[] hiddenItems = getHiddenItems();
        List items = item.getSubItems();
        if (null != hiddenItems) {
            for (DisplayItem hidden : hiddenItems) {
                items.remove(hidden);
            }
        }
        if (null != extraItems) {
            for (DisplayItem extra : extraItems) {
                if (item.getType() == extra.getType() && !items.contains(extra)) {
                    items.add(extra);
                }
            }
        }
    }

    public abstract View createContentView();

    public abstract ActionBarView createActionBar();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so it never reaches the default key handling.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: the action bar and content go into a vertical layout first, then the popup is
     * added to the root after it, so it draws on top. A screen that builds its own layout
     * overrides this.
     */
    protected void initContentView() {
        rootLayout = new PopupDismissLayout(this, this);
        LinearLayout vLayout = new LinearLayout(this);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        actionBar = createActionBar();
        if (null != actionBar) {
            // Id 1 is the anchor that showPopup's BELOW rule uses for the id -1 popup.
            actionBar.setId(1);
            actionBar.setListener(this);
            LinearLayout.LayoutParams lpActionBar = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    loadDimensionPixelSize(R.dimen.action_bar_height));
            vLayout.addView(actionBar, lpActionBar);
        }
        contentView = createContentView();
        // A height of 0 with weight 1 makes the content take all the height left under the action
        // bar.
        LinearLayout.LayoutParams lpContentView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lpContentView.weight = 1.0f;
        vLayout.addView(contentView, lpContentView);
        RelativeLayout.LayoutParams lpLayout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(vLayout, lpLayout);
        popupLayout = new RelativeLayout(this);
        popupLayout.setBackgroundDrawable(getLocalizedDrawable(R.drawable.bg_detail_pop_menu));
        menuAdapter = new MenuAdapter(this);
        popupList = new MarketListView(this);
        popupList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        popupList.setCacheColorHint(0);
        popupList.setVerticalScrollBarEnabled(false);
        popupList.setDivider(getLocalizedDrawable(R.color.line_color));
        popupList.setDividerHeight(getLocalizedDimension(R.dimen.list_divider_height));
        popupList.setAdapter(menuAdapter);
        popupLayout.addView(popupList);
        // The initial 150dp width and hidden state last only until showPopup replaces these params
        // with 210dp ones.
        int width = dpToPx(150f);
        RelativeLayout.LayoutParams lpPopupLayout = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupLayout.setVisibility(View.GONE);
        rootLayout.addView(popupLayout, lpPopupLayout);
        setContentView(rootLayout);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public void hidePopup() {
        // Clearing the selection as well means the next click on the same item opens the popup
        // again instead of toggling it shut.
        popupLayout.setVisibility(View.GONE);
        selectedItem = null;
    }

    public boolean isPopupShowing() {
        // popupLayout is null until initContentView runs, so this also answers false before the
        // layout exists.
        if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void showPopup(View view) {
        // Only a visible, enabled view opens anything, and its tag has to be a DisplayItem.
        if (null != view && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE && view.isEnabled()) {
            DisplayItem item = (DisplayItem) view.getTag();
            if (item.getId() != -1) {
                // An item with no sub-items opens nothing.
                if (item.getSubItems().size() > 0) {
                    // Removing and re-adding the popup applies the new params and makes it the
                    // root's last child, so it draws above the content.
                    rootLayout.removeView(popupLayout);
                    int left = actionBar.getOperationLeft(view);
                    int width = dpToPx(210f);
                    RelativeLayout.LayoutParams lpPopupLayout = new RelativeLayout.LayoutParams(width,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Centres the popup under the clicked view. With left 600, view width 96 and a
                    // 210dp width of 630 px, the margin is 600 + 48 - 315 = 333.
                    lpPopupLayout.leftMargin = left + view.getWidth() / 2 - width / 2;
                    lpPopupLayout.topMargin = actionBar.getBottom();
                    lpPopupLayout.rightMargin = dpToPx(4f);
                    popupLayout.setVisibility(View.VISIBLE);
                    menuAdapter.setItems(item.getSubItems());
                    rootLayout.addView(popupLayout, lpPopupLayout);
                }
            } else {
                // Id -1 shows the action bar's full item list in a popup pinned to the right edge,
                // just below the action bar.
                rootLayout.removeView(popupLayout);
                int width = dpToPx(210f);
                RelativeLayout.LayoutParams lpPopupLayout = new RelativeLayout.LayoutParams(width,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpPopupLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpPopupLayout.addRule(RelativeLayout.BELOW, actionBar.getId());
                popupLayout.setVisibility(View.VISIBLE);
                menuAdapter.setItems(actionBar.getItems());
                rootLayout.addView(popupLayout, lpPopupLayout);
            }
        }
    }

    /**
     * Runs the action at once when the user is logged in; otherwise opens the login screen and
     * runs it once the login comes back with RESULT_OK under this request code.
     */
    public void runAfterLogin(final int requestCode, final Runnable action) {
        // Only a login state of exactly 1 runs the action straight away.
        if (unnamed.AppPreferences.getInstance(this).getLoginState() == 1) {
            action.run();
            return;
        }
        addActivityResultListener(new android.preference.PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int reqCode, int resultCode, Intent data) {
                // Only the matching request code is handled. The listener removes itself on that
                // first result, so a cancelled login drops the action and later results with that
                // code do nothing.
                boolean handled = reqCode == requestCode;
                if (handled) {
                    removeActivityResultListener(this);
                    if (resultCode == android.app.Activity.RESULT_OK) {
                        action.run();
                    }
                }
                return handled;
            }
        });
        startActivityForResult(new Intent(this, UCLoginActivty.class), requestCode);
    }
}
