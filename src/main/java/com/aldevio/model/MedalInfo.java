/*
 * Carries one medal's id, icon, name, text fields, click type, type and forum id, and moves them
 * through an Android Parcel. A Parcel is read back by position, so writeToParcel and the nested
 * creator's createFromParcel must keep the same field order. The creator builds an empty instance
 * and fills its private fields directly.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalInfo implements Parcelable {
    public static final Creator<MedalInfo> CREATOR = new MedalInfoCreator();
    private int clickType;
    private String detail;
    private String extraText;
    private long forumId;
    private String hint;
    private Long id;
    private String iconUrl;
    private String name;
    private int type;

    static class MedalInfoCreator implements Creator<MedalInfo> {
        MedalInfoCreator() {
        }

        /**
         * Reads the fields in the exact order that writeToParcel writes them: id, icon, name,
         * detail, click type, type, forum id, extra text, hint. Reordering either side moves every
         * later value into the wrong field.
         */
        public MedalInfo createFromParcel(Parcel source) {
            MedalInfo medalInfo = new MedalInfo();
            // The id always comes back non-null after unparceling, since the long that is read
            // gets boxed.
            medalInfo.id = Long.valueOf(source.readLong());
            medalInfo.iconUrl = source.readString();
            medalInfo.name = source.readString();
            medalInfo.detail = source.readString();
            medalInfo.clickType = source.readInt();
            medalInfo.type = source.readInt();
            medalInfo.forumId = source.readLong();
            medalInfo.extraText = source.readString();
            medalInfo.hint = source.readString();
            return medalInfo;
        }

        /**
         * The Parcelable framework calls this to size typed arrays, and every entry starts as
         * null.
         */
        public MedalInfo[] newArray(int size) {
            return new MedalInfo[size];
        }
    }

    public Long getId() {
        return this.id;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getDetail() {
        return this.detail;
    }

    public int getClickType() {
        return this.clickType;
    }

    public int getType() {
        return this.type;
    }

    public long getForumId() {
        return this.forumId;
    }

    public String getHint() {
        return this.hint;
    }

    public String getExtraText() {
        return this.extraText;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The boxed id is unboxed here, so it must be set before parceling; a null id throws
        // NullPointerException before anything is written.
        dest.writeLong(this.id.longValue());
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeString(this.detail);
        dest.writeInt(this.clickType);
        dest.writeInt(this.type);
        dest.writeLong(this.forumId);
        dest.writeString(this.extraText);
        dest.writeString(this.hint);
    }

    /**
     * Builds a summary with fields separated by semicolons, such as "id:5;icon
     * url:null;name:x;...;hint:y". Null fields print as null.
     */
    public String toString() {
        String value = "id:" + this.id;
        value = (value + ";") + "icon url:" + this.iconUrl;
        value = (value + ";") + "name:" + this.name;
        value = (value + ";") + "detail:" + this.detail;
        value = (value + ";") + "click type:" + this.clickType;
        value = (value + ";") + "type:" + this.type;
        value = (value + ";") + "forumId:" + this.forumId;
        return (value + ";") + "hint:" + this.hint;
    }
}
