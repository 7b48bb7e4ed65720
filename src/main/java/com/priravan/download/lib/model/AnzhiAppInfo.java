/*
 * Carries catalog data for one app on top of the base app record and moves it between Android
 * components through a Parcel. writeToParcel and the CREATOR's readFromParcel list the same
 * nineteen values in the same order, because a Parcel is read by position. appId, md5, appFlag,
 * localSupport and paid are not written, so after a round trip they hold their defaults. equals
 * and hashCode both key on appId plus label. getDefaultName and setDisplayName are empty hooks at
 * this level.
 */
package com.priravan.download.lib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AnzhiAppInfo extends AnzhiBaseAppInfo implements Parcelable{

    protected long appId;
    protected String packageName;
    protected String versionName;
    private boolean updatable = false;
    private long updateTime;
    private String md5;
    private AppFlag appFlag = AppFlag.NONE;
    private boolean localSupport = false;
    private int versionCode2;
    private int sourceType;
    private boolean paid = false;
    private String previewUrl;
    private int rating = 0;
    private String category;
    private String description;
    private String extra;
    private long fileSize;
    private long lastUsedTime = -1;
    
    public static final Parcelable.Creator<AnzhiAppInfo> CREATOR
    				= new Parcelable.Creator<AnzhiAppInfo>(){

		@Override
		public AnzhiAppInfo createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public AnzhiAppInfo[] newArray(int size) {
			return createArray(size);
		}

		// Reads values in exactly the order writeToParcel writes them. A sender's null label or
		// summary arrives as "", because the writer goes through getLabel and getSummary.
		private AnzhiAppInfo readFromParcel(Parcel in){
			AnzhiAppInfo appInfo = new AnzhiAppInfo();
			appInfo.setLabel(in.readString());
			appInfo.setAppName(in.readString());
			appInfo.setCreateTime(in.readLong());
			appInfo.packageName = in.readString();
			appInfo.setVersionCode(in.readInt());
			appInfo.setIconUrl(in.readString());
			appInfo.versionName = in.readString();
			appInfo.description = in.readString();
			appInfo.setSummary(in.readString());
			// The boolean travels as one byte: 1 reads as true and any other value reads as false.
			appInfo.setUpdatable(in.readByte() == 1);
			appInfo.setUpdateTime(in.readLong());
			appInfo.fileSize = in.readLong();
			appInfo.versionCode2 = in.readInt();
			appInfo.sourceType = in.readInt();
			appInfo.rating = in.readInt();
			appInfo.previewUrl = in.readString();
			appInfo.category = in.readString();
			appInfo.lastUsedTime = in.readLong();
			appInfo.extra = in.readString();
			return appInfo;
		}
		private AnzhiAppInfo[] createArray(int size){
			return new AnzhiAppInfo[size];
		}
	};
    /////////////get//////////////////
	public long getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * Always returns an empty string at this level, and setDisplayName below stores nothing, so a
	 * name passed there is not read back here.
	 */
	public String getDefaultName(){
		return "";
	}
	
	public void setDisplayName(String displayName){
	}
	
	public boolean isUpdatable() {
		return updatable;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getMd5() {
		return md5;
	}

	public boolean isLocalSupport() {
		return localSupport;
	}

	public int getSourceType() {
		return sourceType;
	}
	
	public boolean isPaid() {
		return paid;
	}

	public String getExtra() {
		return extra;
	}
	
	
	
	
	/////////////////set//////////////////////////
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if(obj instanceof AnzhiAppInfo){
			AnzhiAppInfo another = (AnzhiAppInfo)obj;
			// Two objects are equal only when both appId and label match. getLabel maps null to
			// "", so a null label equals an empty one: ids 7 and 7 with labels null and "" compare
			// equal.
			flag = ((another.appId == appId) && TextUtils.equals(another.getLabel(), getLabel()));
		}else{
			// For objects that are not AnzhiAppInfo, the inherited equals decides.
			flag = super.equals(obj);
		}
		return flag;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its two halves, as Long.hashCode does, then
		// adds in the label hash. For example, appId 1L gives 1, and with label "" (hash 0) the
		// result is 31. The base getLabel maps null to "", so a null label hashes like an empty
		// one.
		return 31 * (int)(appId ^ (appId >>> 32)) + getLabel().hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order must mirror readFromParcel in CREATOR. Inserting or moving a value here without
	 * doing the same there shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getLabel());
		dest.writeString(getAppName());
		dest.writeLong(getCreateTime());
		dest.writeString(packageName);
		dest.writeInt(getVersionCode());
		dest.writeString(getIconUrl());
		dest.writeString(versionName);
		dest.writeString(description);
		dest.writeString(getSummary());
		dest.writeByte((byte)(updatable?1:0));
		dest.writeLong(updateTime);
		dest.writeLong(fileSize);
		dest.writeInt(versionCode2);
		dest.writeInt(sourceType);
		dest.writeInt(rating);
		dest.writeString(previewUrl);
		dest.writeString(category);
		dest.writeLong(lastUsedTime);
		dest.writeString(extra);
	}
	
	public enum AppFlag{
		NONE,FLAG_LOCAL_SUPPORT,FLAG_FORCE_SURRORT
	}

}
