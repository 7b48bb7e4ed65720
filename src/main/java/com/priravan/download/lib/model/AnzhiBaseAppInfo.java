/*
 * Holds the fields shared by app and download records, plus sortOrder and limit used for ordering,
 * and parcels seven of them. The CREATOR reads appName, label, versionCode, iconUrl, createTime,
 * sizeBytes and summary back in the same order writeToParcel writes them. sortOrder and limit are
 * not parceled and return to 0 and Integer.MAX_VALUE on the receiving side. getLabel and
 * getSummary substitute "" for null.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.ViewTypeInfo;

public class AnzhiBaseAppInfo extends ViewTypeInfo implements Parcelable {
    protected int sortOrder = 0;
    protected int limit = Integer.MAX_VALUE;
    protected String label;
    protected String appName;
    protected String iconUrl;
    protected int versionCode;
    protected String summary;
    protected long createTime;
    protected long sizeBytes;
    
    public static final Parcelable.Creator<AnzhiBaseAppInfo> CREATOR = new Creator<AnzhiBaseAppInfo>(){
		@Override
		public AnzhiBaseAppInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public AnzhiBaseAppInfo[] newArray(int size) {
			return createArray(size);
		}
		
		// The field order must match writeToParcel exactly, since values in a Parcel carry no
		// names.
		private AnzhiBaseAppInfo readFromParcel(Parcel in){
			AnzhiBaseAppInfo appInfo = new AnzhiBaseAppInfo();
			appInfo.setAppName(in.readString());
			appInfo.setLabel(in.readString());
			appInfo.setVersionCode(in.readInt());
			appInfo.setIconUrl(in.readString());
			appInfo.setCreateTime(in.readLong());
			appInfo.setSizeBytes(in.readLong());
			appInfo.setSummary(in.readString());
			return appInfo;
		}
		
		private AnzhiBaseAppInfo[] createArray(int size){
			return new AnzhiBaseAppInfo[size];
		}
	};
    
    public String getLabel() {
        // Null is reported as "". AnzhiAppInfo.equals and hashCode depend on this when they
        // compare and hash labels.
        return label == null ? "" : label;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

	public void setSizeBytes(long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The raw label and summary fields are written, so a null stays null across the Parcel.
		// AnzhiAppInfo, by contrast, writes the getter values.
		dest.writeString(appName);
		dest.writeString(label);
		dest.writeInt(versionCode);
		dest.writeString(iconUrl);
		dest.writeLong(createTime);
		dest.writeLong(sizeBytes);
		dest.writeString(summary);
		
	}
}
