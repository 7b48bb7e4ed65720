/*
 * A ViewTypeInfo entry that carries post fields: id, image URL, title, content, author, date,
 * comment count, icons, comment, post URL, tag ids and comment id. They are filled by setters, or
 * from a SourceInfo by fromSource. Only id, title, author, post URL and tag ids cross a parcel.
 * writeToParcel writes them and the Parcel constructor reads them back in the same order, so the
 * two must change together. Every other field comes back from that constructor as null or 0.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CommonInfoCreator;
import unnamed.SourceInfo;

public class CommonInfo extends ViewTypeInfo implements Parcelable {
    private long id;
    private String imageUrl; // 图标URL
    private String title; // 标题
    private String content; // 内容
    private String author; // 作者
    private String date; // 发布日期/整点时间
    private String commentCount; // 评论数量
    private String identifyIcon; // 识别（图）标
    private String comment; // 评论
    private String postUrl; // 帖子URL
    /**
     * Tag ids travel through the parcel as one long array; toString leaves them out.
     */
    private long[] tagIds;
    private long commentId; // 评论Id
    private String rightMarkIcon;

    public CommonInfo() {
    }

    /** Reads back what writeToParcel wrote: id, title, author, post URL, tag ids. */
    protected CommonInfo(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.author = in.readString();
        this.postUrl = in.readString();
        this.tagIds = in.createLongArray();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getIdentifyIcon() {
        return identifyIcon;
    }

    public void setIdentifyIcon(String identifyIcon) {
        this.identifyIcon = identifyIcon;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public long[] getTagIds() {
        return tagIds;
    }

    public void setTagIds(long[] tagIds) {
        this.tagIds = tagIds;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getRightMarkIcon() {
        return rightMarkIcon;
    }

    public void setRightMarkIcon(String rightMarkIcon) {
        this.rightMarkIcon = rightMarkIcon;
    }

    /**
     * Null in gives null out. Only the id, the URL (stored as the post URL) and the comment id are
     * copied; every other field keeps its default of null or 0.
     */
    public static CommonInfo fromSource(SourceInfo sourceInfo) {
        if (null == sourceInfo) {
            return null;
        }
        CommonInfo info = new CommonInfo();
        info.setId(sourceInfo.getId());
        info.setPostUrl(sourceInfo.getUrl());
        info.setCommentId(sourceInfo.getCommentId());
        return info;
    }

    @Override
    public String toString() {
        return "CommonInfo [id=" + id + ", imageUrl=" + imageUrl + ", title=" + title + ", content=" + content
                + ", author=" + author + ", date=" + date + ", commentCount=" + commentCount
                + ", identifyIcon=" + identifyIcon + ", comment=" + comment + ", postUrl=" + postUrl
                + ", commentId=" + commentId + ", rightMarkIcon=" + rightMarkIcon + "]";
    }

    /**
     * Parcel reader paired with writeToParcel; it has to read the same five values in the same
     * order.
     */
    public static final Parcelable.Creator CREATOR = new CommonInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getAuthor());
        dest.writeString(getPostUrl());
        dest.writeLongArray(getTagIds());
    }

}
