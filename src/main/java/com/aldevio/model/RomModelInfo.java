/*
 * Describes a ROM model entry with an id, a name, an icon, a time string and romNum, parceled on
 * top of the ViewTypeInfo fields. writeToParcel and the Parcel constructor use the fixed order
 * super, id, name, icon, time, romNum, and the nested creator calls that constructor. romNum has a
 * setter but no getter in this class, so it is only read back through parceling and toString.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RomModelInfo extends ViewTypeInfo {
    public static final Parcelable.Creator<RomModelInfo> CREATOR = new RomModelInfoCreator();
    protected String icon;
    protected long id;
    protected String name;
    protected String romNum;
    protected String time;

    static class RomModelInfoCreator implements Parcelable.Creator<RomModelInfo> {
        RomModelInfoCreator() {
        }

        public RomModelInfo createFromParcel(Parcel source) {
            return new RomModelInfo(source);
        }

        public RomModelInfo[] newArray(int size) {
            return new RomModelInfo[size];
        }
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRomNum(String romNum) {
        this.romNum = romNum;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order matters here: a field added to this method must be added at the same position
        // in the Parcel constructor, or every later read shifts.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.time);
        dest.writeString(this.romNum);
    }

    public RomModelInfo() {
    }

    protected RomModelInfo(Parcel in) {
        // Unparceling goes through this constructor, so its reads must stay in the order that
        // writeToParcel uses.
        super(in);
        this.id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.time = in.readString();
        this.romNum = in.readString();
    }

    public String toString() {
        return "RomModelInfo{id=" + this.id + ", name='" + this.name + '\'' + ", icon='" + this.icon + '\'' + ", time='" + this.time + '\'' + ", romNum='" + this.romNum + '\'' + '}';
    }
}
