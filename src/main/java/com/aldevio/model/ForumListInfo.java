/*
 * Holds a titled list of child view items, a sort order and an int bit set. Flags can only be
 * added to that bit set and are never cleared.
 */
package com.aldevio.model;

import java.util.List;

public class ForumListInfo extends ViewTypeInfo {
    private List<ViewTypeInfo> children;
    private int flags;
    private int sortOrder;
    private String title;

    public List<ViewTypeInfo> getChildren() {
        return this.children;
    }

    public void setChildren(List<ViewTypeInfo> children) {
        this.children = children;
    }

    public void addFlag(int mask) {
        this.flags |= mask;
    }

    /**
     * Sets the mask one bit higher, so mask 1 sets the bit worth 2 and mask 3 sets 6. Any bits
     * shifted past bit 31 are dropped.
     */
    public void addShiftedFlag(int mask) {
        this.flags |= mask << 1;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
