package com.aldevio.model.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder keyed by id; equality and parcel order both depend on the fields below.
 */
public class LaunchBaseInfo implements Parcelable {
    protected int id;
    private String url;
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

    public void setId(int paramInt) {
        this.id = paramInt;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return id + ":" + url + ":" + name;
    }

    /**
     * Two instances are equal when their ids match, whatever url, name or title hold; hashCode is
     * not overridden to match.
     */
    public boolean equals(Object paramObject) {
        boolean bool = false;
        if ((paramObject instanceof LaunchBaseInfo)) {
            LaunchBaseInfo localWeb = (LaunchBaseInfo) paramObject;
            if (this.id == localWeb.getId())
                bool = true;
        }
        return bool;
    }

    /**
     * Field order here must stay in step with createFromParcel: id, url, name, title.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(this.id);
        paramParcel.writeString(this.url);
        paramParcel.writeString(this.name);
        paramParcel.writeString(this.title);
    }

    /**
     * Reads fields back in the exact order writeToParcel wrote them; reordering either side
     * corrupts every field after the change.
     */
    public static final Parcelable.Creator<LaunchBaseInfo> CREATOR = new Creator() {
        public LaunchBaseInfo createFromParcel(Parcel paramAnonymousParcel) {
            LaunchBaseInfo web = new LaunchBaseInfo();
            web.id = paramAnonymousParcel.readInt();
            web.url = paramAnonymousParcel.readString();
            web.name = paramAnonymousParcel.readString();
            web.title = paramAnonymousParcel.readString();
            return web;
        }

        public LaunchBaseInfo[] newArray(int paramAnonymousInt) {
            return new LaunchBaseInfo[paramAnonymousInt];
        }
    };
}
