package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AccessTokenInfoCreator;

/**
 * A Sina Weibo access token: the token, how long it lasts in milliseconds, and when it was fetched
 * (System.currentTimeMillis()).
 */
public class AccessTokenInfo implements Parcelable {
    private String token;
    private long expiresIn;
    private long tokenTime;

    public static final Parcelable.Creator CREATOR = new AccessTokenInfoCreator();

    public AccessTokenInfo(String token, long expiresIn, long tokenTime) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.tokenTime = tokenTime;
    }

    /**
     * Reads token, expiresIn and tokenTime in the same order writeToParcel writes them.
     */
    public AccessTokenInfo(Parcel source) {
        token = source.readString();
        expiresIn = source.readLong();
        tokenTime = source.readLong();
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay the same as in the Parcel constructor.
        dest.writeString(token);
        dest.writeLong(expiresIn);
        dest.writeLong(tokenTime);
    }
}
