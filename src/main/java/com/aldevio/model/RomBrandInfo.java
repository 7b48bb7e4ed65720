/*
 * Describes a ROM brand, with an id, a name and an icon, as a list item that can be parceled.
 * writeToParcel writes the ViewTypeInfo part first and then the id, name and icon. The Parcel
 * constructor, which the nested creator calls, reads them back in that same order.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RomBrandInfo extends ViewTypeInfo {
    public static final Parcelable.Creator<RomBrandInfo> CREATOR = new RomBrandInfoCreator();
    protected String icon;
    protected long id;
    protected String name;

    static class RomBrandInfoCreator implements Parcelable.Creator<RomBrandInfo> {
        RomBrandInfoCreator() {
        }

        public RomBrandInfo createFromParcel(Parcel source) {
            return new RomBrandInfo(source);
        }

        public RomBrandInfo[] newArray(int size) {
            return new RomBrandInfo[size];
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first, because the Parcel constructor calls super(in)
        // before it reads these fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
    }

    public RomBrandInfo() {
    }

    /**
     * It is protected so that subclasses can chain their own Parcel reads after this class's
     * fields.
     */
    protected RomBrandInfo(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
    }

    public String toString() {
        return "RomBrandInfo{id=" + this.id + ", name='" + this.name + '\'' + ", icon='" + this.icon + '\'' + '}';
    }
}
