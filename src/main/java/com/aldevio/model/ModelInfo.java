package com.aldevio.model;

/**
 * One picture of an image post: the picture's address and the text shown under it.
 */
public class ModelInfo {
    /**
     * Both fields stay null until set; nothing here checks them.
     */
    private String imageUrl;
    private String content;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
