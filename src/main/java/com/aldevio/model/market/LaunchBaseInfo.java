/*
 * Holds an integer id with url, name and title strings, and carries them across Android Parcels.
 * writeToParcel writes id, url, name and title in that order, and CREATOR reads them back in the
 * same order into a fresh instance. Two instances count as equal when their ids match.
 */
package com.aldevio.model.market;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchBaseInfo implements Parcelable {
    protected int id;
    private String url;
    /**
     * Starts as an empty string, so getName on a freshly built object gives "" rather than null; a
     * value read from a parcel can still be null.
     */
    private String name = "";
    private String title;

    public LaunchBaseInfo(){
    }

    public LaunchBaseInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return id + ":" + url + ":" + name;
    }

    /**
     * Only the id is compared, so infos with id 7 but different url, name or title are equal; any
     * subclass instance passes the instanceof test too.
     */
    public boolean equals(Object obj) {
        boolean equal = false;
        if ((obj instanceof LaunchBaseInfo)) {
            LaunchBaseInfo other = (LaunchBaseInfo) obj;
            if (this.id == other.getId())
                equal = true;
        }
        return equal;
    }

    /**
     * The order of writes must stay in step with createFromParcel below, since a parcel is read
     * back by position, not by name.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<LaunchBaseInfo> CREATOR = new Creator() {
        public LaunchBaseInfo createFromParcel(Parcel source) {
            LaunchBaseInfo info = new LaunchBaseInfo();
            info.id = source.readInt();
            info.url = source.readString();
            info.name = source.readString();
            info.title = source.readString();
            return info;
        }

        public LaunchBaseInfo[] newArray(int size) {
            return new LaunchBaseInfo[size];
        }
    };
}
