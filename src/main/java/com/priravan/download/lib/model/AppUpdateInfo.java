/*
 * Extends the app record with a force-update flag and an update log. It parcels its own thirteen
 * values, replacing the parent's Parcel layout rather than extending it. description, fileSize,
 * summary, rating and extra are therefore not carried and arrive at their defaults. appId, md5 and
 * packageName, which the parent leaves out, are included. The CREATOR reads values back in exactly
 * the writer's order.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateInfo extends AnzhiAppInfo implements Parcelable {
	
	public static final Parcelable.Creator<AppUpdateInfo> CREATOR
										= new Parcelable.Creator<AppUpdateInfo>(){
		@Override
		public AppUpdateInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public AppUpdateInfo[] newArray(int size) {
			return createArray(size);
		}
		
		private AppUpdateInfo readFromParcel(Parcel in){
			AppUpdateInfo info = new AppUpdateInfo();
			// Each read must match the position of the corresponding write in writeToParcel below.
			info.setAppId(in.readLong());
			info.setAppName(in.readString());
			info.setIconUrl(in.readString());
			info.setVersionCode(in.readInt());
			info.setUpdateLog(in.readString());
			info.setVersionName(in.readString());
			info.setUpdatable(in.readByte() == 1);
			info.setUpdateTime(in.readLong());
			info.setCreateTime(in.readLong());
			info.setMd5(in.readString());
			info.setLabel(in.readString());
			info.setPackageName(in.readString());
			info.setForceUpdate(in.readByte() ==1); 
			return info;
		}
		
		private AppUpdateInfo[] createArray(int size) {
			return new AppUpdateInfo[size];
		}
	};

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	private boolean forceUpdate;
	private String updateLog;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getAppId());
		dest.writeString(appName);
		dest.writeString(getIconUrl());
		dest.writeInt(getVersionCode());
		dest.writeString(updateLog);
		dest.writeString(getVersionName());
		dest.writeByte((byte)(isUpdatable() ? 1 : 0));
		dest.writeLong(getUpdateTime());
		dest.writeLong(getCreateTime());
		dest.writeString(getMd5());
		// getLabel turns a null label into "", so the receiver gets "" rather than null.
		dest.writeString(getLabel());
		dest.writeString(getPackageName());
		// The flag is written as 1 or 0, and the reader treats only 1 as true.
		dest.writeByte((byte) (forceUpdate ? 1 :0));
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
}
