/*
 * Adds a recommended forum's name, cover image URL and tag array to the title and count it
 * inherits from TitleInfo. getTags returns the stored array itself, so a change to that array is
 * seen here.
 */
package com.aldevio.model;

public class RecommendForumInfo extends TitleInfo {
    private String coverUrl;
    private String forumName;
    private String[] tags;

    public String getForumName() {
        return this.forumName;
    }

    public String[] getTags() {
        return this.tags;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
