/*
 * Extends CommonInfo with a list of strings and carries both through a Parcel. The superclass
 * fields are written first, then the list.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RomListInfo extends CommonInfo {
    public static final Parcelable.Creator<RomListInfo> CREATOR = new RomListInfoCreator();
    private List<String> items;

    static class RomListInfoCreator implements Parcelable.Creator<RomListInfo> {
        RomListInfoCreator() {
        }

        public RomListInfo createFromParcel(Parcel source) {
            return new RomListInfo(source);
        }

        public RomListInfo[] newArray(int size) {
            return new RomListInfo[size];
        }
    }

    public List<String> getItems() {
        return this.items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList writes a null list as a -1 length marker. createStringArrayList reads
        // that marker back as null, so a null list stays null across the Parcel.
        dest.writeStringList(this.items);
    }

    public RomListInfo() {
    }

    protected RomListInfo(Parcel in) {
        super(in);
        // This must come after super(in), so that the list is read after the CommonInfo fields and
        // matches the write order.
        this.items = in.createStringArrayList();
    }
}
