/*
 * Adds a title and URL to the expiry time, retry count, enabled flag and key kept by ExpiringItem,
 * and writes all six to a parcel.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BulletinPushInfoCreator;
import unnamed.ExpiringItem;

public class BulletinPushInfo extends ExpiringItem implements Parcelable {
    private String title; // 标题
    private String url;

    public BulletinPushInfo(long expireTime, int retryCount, String title, String url, boolean enable, String key) {
        super(expireTime, retryCount, enable, key);
        this.title = title;
        this.url = url;
    }

    public static final Parcelable.Creator CREATOR = new BulletinPushInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The creator has to read back in this order: expiry as a long, retry count as an int,
        // title, url, enabled as one byte 1 or 0, then key.
        dest.writeLong(getExpireTime());
        dest.writeInt(getRetryCount());
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (isEnabled() ? 1 : 0));
        dest.writeString(key);
    }
}
