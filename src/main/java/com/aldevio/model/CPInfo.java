/*
 * Parcelable record with a name, description, source name, tag and enabled flag.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CPInfo implements Parcelable {

    private String name;
    private String description;
    private String sourceName;
    private String tag;
    private boolean enabled;

    /**
     * Defaults are empty strings for name, description and tag, a fixed source name, and enabled
     * false, so no field starts null.
     */
    public CPInfo() {
	this.name = "";
	this.description = "";
	this.sourceName = "Anzhi";
	this.tag = "";
	this.enabled = false;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(name);
	dest.writeString(description);
	dest.writeString(sourceName);
	dest.writeString(tag);
	// The flag goes out as 1 or 0, and CREATOR reads it back as true only for 1.
	dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<CPInfo> CREATOR = new Creator<CPInfo>() {
	@Override
	public CPInfo createFromParcel(Parcel in) {
	    // Starts from the defaulting constructor, then overwrites all five fields in write order.
	    CPInfo info = new CPInfo();
	    info.name = in.readString();
	    info.description = in.readString();
	    info.sourceName = in.readString();
	    info.tag = in.readString();
	    info.enabled = (in.readByte() == 1);
	    return info;
	}

	@Override
	public CPInfo[] newArray(int size) {
	    return new CPInfo[size];
	}
    };
}
