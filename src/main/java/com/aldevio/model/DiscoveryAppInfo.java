/*
 * CommonInfo subclass that carries listing details such as title, size, version code, icon URL,
 * package name, description, rating, author and a timestamp. It also holds favorite and free flags
 * and its list of comments. Apart from plain accessors, its one derived value is the next comment
 * floor.
 */
package com.aldevio.model;

import java.util.List;

public class DiscoveryAppInfo extends CommonInfo {
    private int type;
    private String title;
    /**
     * An int, so sizes above Integer.MAX_VALUE cannot be held.
     */
    private int size;
    private int versionCode;
    private String iconUrl;
    private String packageName;
    private String description;
    /**
     * May be null. getComments returns this same list, so a caller's changes to it show up here.
     */
    private List<CommentInfo> comments;
    private int rating;
    private boolean favorite;
    private String authorName;
    private boolean free;
    private long timestamp;

    public int getType() {
	return type;
    }

    public String getTitle() {
	return title;
    }

    public int getSize() {
	return size;
    }

    public int getVersionCode() {
	return versionCode;
    }

    public String getIconUrl() {
	return iconUrl;
    }

    public String getPackageName() {
	return packageName;
    }

    // floor number for the next comment: current comment count plus one
    public int getNextCommentFloor() {
	// A null list counts as empty, so the result is 1; with three comments it is 4.
	int count = (comments == null ? 0 : comments.size());
	return ++count;
    }

    public String getDescription() {
	return description;
    }

    public List<CommentInfo> getComments() {
	return comments;
    }

    public int getRating() {
	return rating;
    }

    public String getAuthorName() {
	return authorName;
    }

    public boolean isFavorite() {
	return favorite;
    }

    public boolean isFree() {
	return free;
    }

    public long getTimestamp() {
	return timestamp;
    }

    public void setType(int type) {
	this.type = type;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public void setSize(int size) {
	this.size = size;
    }

    public void setVersionCode(int versionCode) {
	this.versionCode = versionCode;
    }

    /**
     * The argument is stored as iconUrl and read back through getIconUrl.
     */
    public void setIconUrl(String mThumbnailUrl) {
	this.iconUrl = mThumbnailUrl;
    }

    public void setPackageName(String packageName) {
	this.packageName = packageName;
    }

    public void setComments(List<CommentInfo> comments) {
	this.comments = comments;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public void setRating(int rating) {
	this.rating = rating;
    }

    public void setFavorite(boolean favorite) {
	this.favorite = favorite;
    }

    public void setAuthorName(String authorName) {
	this.authorName = authorName;
    }

    public void setFree(boolean free) {
	this.free = free;
    }

    public void setTimestamp(long timestamp) {
	this.timestamp = timestamp;
    }

}
