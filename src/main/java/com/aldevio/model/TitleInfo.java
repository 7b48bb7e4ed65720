package com.aldevio.model;

/**
 * List entry that carries only a title on top of its view type.
 */
public class TitleInfo extends ViewTypeInfo {
    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
