/*
 * Extends LaunchBaseInfo with display and launch settings and its own parcel format. Its url and
 * title fields are separate from the base class's private ones, so the getters and setters here
 * only touch the subclass copies. writeToParcel and CREATOR share a fixed order: id, url, title,
 * openMode, type, showFlag, key, name, time. packageName, extra and extraText are not written, so
 * an instance read back from a parcel has them at their defaults. Equality needs both a non-null
 * matching url and the base class's id match.
 */
package com.aldevio.model.market;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchWebInfo extends LaunchBaseInfo implements Parcelable {
    private int showFlag;
    /**
     * These two fields sit beside the private url and title of LaunchBaseInfo rather than
     * replacing them; getUrl and setUrl here never reach the base copies.
     */
    private String url;
    private String title;
    private String packageName;
    private int openMode;
    private int type;
    private int extra;
    private String extraText;
    private long time;
    private String key;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setExtraText(String text) {
        this.extraText = text;
    }

    public void setPackageName(String pack) {
        this.packageName = pack;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOpenMode(int mode) {
        this.openMode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowFlag(int flag) {
        this.showFlag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTime(long ts) {
        this.time = ts;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * True only when this url is non-null, equals the other's url, and the ids match through
     * super.equals. For example, id 5 with url "a" equals another id 5 with "a", but not id 6 with
     * "a"; a null url makes the object unequal even to itself.
     */
    public boolean equals(Object object) {
        boolean flag = false;
        if (object instanceof LaunchWebInfo) {
            LaunchWebInfo info = (LaunchWebInfo) object;
            if (this.url != null) {
                if (this.url.equals(info.getUrl()) && super.equals(object)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The value labelled mId is the key field; id and name are not printed.
     */
    public String toString() {
        return "LaunchWebInfo [mId=" + this.key + ", mUrl=" + this.url
                + ", mTitle=" + this.title + ", mOpenMode=" + this.openMode
                + ", mType=" + this.type + ", mPackageName=" + this.packageName
                + ", mShowFlag=" + this.showFlag + "]";
    }


    /**
     * Name goes through getName because the base field is private; this order must match
     * createFromParcel exactly.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(openMode);
        dest.writeInt(type);
        dest.writeInt(showFlag);
        dest.writeString(key);
        dest.writeString(getName());
        dest.writeLong(time);
    }

    /**
     * Hides the base class's CREATOR so unparcelling produces a LaunchWebInfo with the subclass
     * field layout.
     */
    public static final Parcelable.Creator<LaunchWebInfo> CREATOR = new Creator() {
        @Override
        public LaunchWebInfo createFromParcel(Parcel source) {
            LaunchWebInfo info = new LaunchWebInfo();
            // id is protected in the base class and set directly; the remaining values go through
            // setters in the order they were written.
            info.id = source.readInt();
            info.setUrl(source.readString());
            info.setTitle(source.readString());
            info.setOpenMode(source.readInt());
            info.setType(source.readInt());
            info.setShowFlag(source.readInt());
            info.setKey(source.readString());
            info.setName(source.readString());
            info.setTime(source.readLong());
            return info;
        }

        @Override
        public LaunchWebInfo[] newArray(int size) {
            return new LaunchWebInfo[size];
        }
    };
}
