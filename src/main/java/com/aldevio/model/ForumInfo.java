/*
 * Describes a forum entry by id, image URL, title, sub and post counts kept as strings, and an int
 * type. Static assign helpers set one field on a given instance and return the value they set, so
 * other classes can write private fields inside an expression; the setters do the same on this.
 * writeToParcel writes five strings in the order id, title, image URL, sub count, post count,
 * which differs from the declaration order; type is not among them.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ForumInfoCreator;

public class ForumInfo implements Parcelable {

    private String id;
    private String imgUrl;
    private String title;
    private String subNum;
    private String postNum;
    private int type;

    /**
     * Each assign helper stores the value and returns it unchanged: assignId(f, "7") sets f's id
     * to "7" and yields "7".
     */
    public static String assignId(ForumInfo forumInfo, String id) {
        forumInfo.id = id;
        return id;
    }

    public static String assignTitle(ForumInfo forumInfo, String title) {
        forumInfo.title = title;
        return title;
    }

    public static String assignImgUrl(ForumInfo forumInfo, String imgUrl) {
        forumInfo.imgUrl = imgUrl;
        return imgUrl;
    }

    public static String assignSubNum(ForumInfo forumInfo, String subNum) {
        forumInfo.subNum = subNum;
        return subNum;
    }

    public static String assignPostNum(ForumInfo forumInfo, String postNum) {
        forumInfo.postNum = postNum;
        return postNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubNum() {
        return subNum;
    }

    public void setSubNum(String subNum) {
        this.subNum = subNum;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ForumInfo [id=" + id + ", imgUrl=" + imgUrl + ", title=" + title + ", subNum="
                + subNum + ", postNum=" + postNum + ", type=" + type + "]";
    }

    public static final Parcelable.Creator CREATOR = new ForumInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title before image URL, unlike the fields above; the creator has to read in
        // exactly this sequence.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(subNum);
        dest.writeString(postNum);
    }
}
