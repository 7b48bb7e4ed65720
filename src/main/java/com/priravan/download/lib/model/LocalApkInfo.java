/*
 * Describes a local APK file as a record that can be sorted and sent through a Parcel. It adds
 * damaged and secure flags and a sort index to the fields inherited through SortAppInfo.
 * writeToParcel and the CREATOR write and read all of them in one fixed order. compareTo orders
 * records by head letter, ignoring case, and equals and hashCode treat two records as the same APK
 * when their label and summary match.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LocalApkInfo extends SortAppInfo implements Parcelable,
		Comparable {
	/**
	 * 是否已损坏
	 */
	private boolean isDamaged = false;
	/**
	 * 所属安全类别
	 */
	private boolean isSecure = false;
	/**
	 * 排序所需的索引值
	 */
	private int sortIndex;

	public LocalApkInfo() {

	}

	@Override
	public int compareTo(Object another) {
		// Delegates to compareByHeadLetter, so the argument must be a LocalApkInfo and both head
		// letters must be non-null; sortIndex plays no part in the ordering.
		return compareByHeadLetter((LocalApkInfo) another);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public void setAppName(String packageName) {
		this.appName = packageName;
	}

	@Override
	public int getVersionCode() {
		return versionCode;
	}

	@Override
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * 获取创建时间
	 */
	@Override
	public long getCreateTime() {
		return createTime;
	}

	@Override
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 获取拼音首字母
	 */
	@Override
	public String getHeadLetter() {
		return headLetter;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The eleven writes below must keep exactly the order and types that readFromParcel reads
		// back. appState and createTime2 are not written, so a copy rebuilt from the parcel has
		// appState none.
		out.writeString(summary);
		out.writeString(label);
		out.writeString(appName);
		out.writeInt(versionCode);
		out.writeString(iconUrl);
		out.writeLong(createTime);
		// Booleans travel as one byte, 1 for true and 0 for false.
		out.writeByte((byte) (isDamaged ? 1 : 0));
		out.writeInt(sortIndex);
		out.writeString(headLetter);
		out.writeByte((byte) (isSecure ? 1 : 0));
		out.writeByte((byte) (selected ? 1 : 0));
	}

	public static final Parcelable.Creator<LocalApkInfo> CREATOR = new Parcelable.Creator<LocalApkInfo>() {
		public LocalApkInfo createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public LocalApkInfo[] newArray(int size) {
			return newArrayOf(size);
		}

		public LocalApkInfo readFromParcel(Parcel in) {
			LocalApkInfo appInfo = new LocalApkInfo();
			appInfo.summary = in.readString();
			appInfo.label = in.readString();
			appInfo.appName = in.readString();
			appInfo.versionCode = in.readInt();
			appInfo.iconUrl = in.readString();
			appInfo.createTime = in.readLong();
			// Any byte other than 1 reads back as false.
			appInfo.isDamaged = in.readByte() == 1;
			appInfo.sortIndex = in.readInt();
			appInfo.headLetter = in.readString();
			appInfo.isSecure = in.readByte() == 1;
			appInfo.selected = in.readByte() == 1;
			return appInfo;
		}

		public LocalApkInfo[] newArrayOf(int size) {
			return new LocalApkInfo[size];
		}
	};

	/**
	 * 基于首字母排序
	 */
	public int compareByHeadLetter(LocalApkInfo another) {
		// Ignores case, so head letters "b" and "A" give a positive result and "A" sorts first.
		return this.headLetter.compareToIgnoreCase(another.getHeadLetter());
	}

	public boolean equals(Object o) {
		if (o instanceof LocalApkInfo) {
			// 是否为同一个应用名时候同一个apk
			boolean isSameAPK = TextUtils.equals(this.getLabel(),
					((LocalApkInfo) o).getLabel())
					&& TextUtils.equals(this.summary,
							((LocalApkInfo) o).getSummary());
			return isSameAPK;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal records always get the
		// same hash; with both fields null the hash is 0.
		return 31 * (getLabel() == null ? 0 : getLabel().hashCode()) + (summary == null ? 0 : summary.hashCode());
	}

}
