/*
 * Adds a title and a count to ViewTypeInfo. The count is kept as a String, so any formatting comes
 * from whoever sets it.
 */
package com.aldevio.model;

public class TitleInfo extends ViewTypeInfo {
    private String title;
    private String count;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
