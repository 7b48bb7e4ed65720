/*
 * Holds one display entry: an id, a type, an optional icon and badge, a title, a visibility flag
 * and the View built for it. Sub-items sit in a raw list on the parent and are found by id. Two
 * entries are equal when type and id match, whatever their title, icon or view.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DisplayItem {
    private int id;

    private Integer icon;

    private Integer badge;

    private CharSequence title;

    private int type;

    private boolean clickable = true;

    /**
     * Raw list of DisplayItem; getSubItem casts each element, so anything else added here throws
     * ClassCastException there.
     */
    private List subItems = new ArrayList();

    /**
     * Set to 0 by the constructor and by nothing else, so getCount returns 0.
     */
    private int pendingCount;

    private View view;

    private int selectedIndex = -1;

    private boolean visible = true;

    public DisplayItem(int type, int id, Integer icon, CharSequence title) {
        this.id = id;
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.pendingCount = 0;
    }

    public DisplayItem(int type, int id, Integer icon, Integer badge, CharSequence title) {
        // The badge is set after the shared constructor, so an item built without it keeps a null
        // badge.
        this(type, id, icon, title);
        this.badge = badge;
    }

    public int getId() {
        return this.id;
    }

    public Integer getIcon() {
        return this.icon;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public List getSubItems() {
        return this.subItems;
    }

    public int getCount() {
        return this.pendingCount;
    }

    public int getType() {
        return type;
    }

    /**
     * Sub-items are built with their parent's id as type, so the type is the parent id.
     */
    public int getParentId() {
        return type;
    }

    public Integer getBadge() {
        return badge;
    }

    public boolean isVisible() {
        return visible;
    }

    public View getView() {
        return this.view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    /**
     * The sub item with the id, or null when there is none.
     */
    public DisplayItem getSubItem(int id) {
        // Linear search that returns the first sub-item with this id, so with duplicate ids the
        // later ones are never returned.
        for (Object item : subItems) {
            if (((DisplayItem) item).getId() == id) {
                return (DisplayItem) item;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object dst) {
        if (dst instanceof DisplayItem) {
            DisplayItem item = (DisplayItem) dst;
            // Only type and id are compared; items with id 5 under types 1 and 2 are different,
            // while two items with type 1 and id 5 are equal even when their titles differ.
            if (type == item.type && id == item.id) {
                return true;
            }
        }

        return false;
    }
}
