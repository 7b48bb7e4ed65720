/*
 * Holds one share option's resolve info, name, package name, share type, selection flag and icon
 * behind plain accessors, and passes part of that state between components as a Parcelable that
 * AppShareInfoCreator builds back.
 */
package com.aldevio.model;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppShareInfoCreator;

public class AppShareInfo implements Parcelable {
	private ResolveInfo resolveInfo; // 分享信息
	
	private String name;	 //分享名字
	private String packageName;
	private int shareType; // 分享类型

	private boolean selected; // 是否被选中
	private Bitmap icon;

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public String getName() {
		return name;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getShareType() {
		return shareType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public static final Parcelable.Creator CREATOR = new AppShareInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout the creator has to mirror: name, package name,
		// share type, selected as an int 1 or 0, then the icon as a nested parcelable.
		dest.writeString(name);
		dest.writeString(packageName);
		dest.writeInt(shareType);
		dest.writeInt(selected ? 1 : 0);
		dest.writeParcelable(icon, 0);
	}
	
}
