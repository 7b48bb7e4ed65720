/*
 * Groups a named list of forum entries, together with an id, an icon URL and a hidden flag. The
 * entries are read through getItems or through the count that ItemGroup requires.
 */
package com.aldevio.model;

import java.util.List;

import unnamed.ItemGroup;

public class ForumGroupInfo extends ViewTypeInfo implements ItemGroup<ForumInfo> {
    private String groupId;
    private String groupName;
    private boolean hidden;
    private String iconUrl;
    /**
     * The list is public and is also exposed through getItems and setItems, so callers can replace
     * it either way.
     */
    public List<ForumInfo> items;

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<ForumInfo> getItems() {
        return this.items;
    }

    public void setItems(List<ForumInfo> items) {
        this.items = items;
    }

    /**
     * A null list counts as an empty group, so a group whose items were never set reports 0
     * instead of throwing.
     */
    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String toString() {
        return "ForumGroupInfo{groupId='" + this.groupId + '\'' + ", groupName='" + this.groupName + '\'' + ", isHide=" + this.hidden + ", iconUrl='" + this.iconUrl + '\'' + ", items=" + this.items + '}';
    }
}
