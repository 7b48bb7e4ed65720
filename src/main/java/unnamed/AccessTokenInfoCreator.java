/*
 * Rebuilds AccessTokenInfo objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel hands the whole Parcel to the AccessTokenInfo constructor, and newArray makes a
 * typed array whose slots all start null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.AccessTokenInfo;

public final class AccessTokenInfoCreator implements Parcelable.Creator<AccessTokenInfo> {

    @Override
    public AccessTokenInfo createFromParcel(android.os.Parcel source) {
        return readInfo(source);
    }

    @Override
    public AccessTokenInfo[] newArray(int size) {
        return newInfoArray(size);
    }
    
    public AccessTokenInfo readInfo(final Parcel source) {
        return new AccessTokenInfo(source);
    }
    
    public AccessTokenInfo[] newInfoArray(final int size) {
        return new AccessTokenInfo[size];
    }

}
