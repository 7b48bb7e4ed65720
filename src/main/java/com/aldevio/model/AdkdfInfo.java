/*
 * Parcelable holder for an entry's name, icon URL, download URL, category and summary, with plain
 * getters and setters.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdkdfInfo implements Parcelable {
	private String name;
	private String iconUrl;
	private String downloadUrl;
	private String category;
	private String summary;

	public static final Creator<AdkdfInfo> CREATOR = new Creator<AdkdfInfo>() {
		@Override
		public AdkdfInfo createFromParcel(Parcel in) {
			return new AdkdfInfo(in);
		}

		@Override
		public AdkdfInfo[] newArray(int size) {
			return new AdkdfInfo[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the five strings in a fixed order, and the Parcel constructor must read them back in
	 * that same order, so adding a field means changing both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(iconUrl);
		dest.writeString(downloadUrl);
		dest.writeString(category);
		dest.writeString(summary);
	}

	public AdkdfInfo() {

	}

	/**
	 * Used by CREATOR. Each readString matches one writeString above, and a field written as null
	 * reads back as null.
	 */
	protected AdkdfInfo(Parcel in) {
		name = in.readString();
		iconUrl = in.readString();
		downloadUrl = in.readString();
		category = in.readString();
		summary = in.readString();
	}

}
