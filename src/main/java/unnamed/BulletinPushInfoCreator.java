/*
 * Rebuilds BulletinPushInfo from a Parcel by handing six values, read in the order they were
 * written, straight to its constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.BulletinPushInfo;

public final class BulletinPushInfoCreator implements Parcelable.Creator<BulletinPushInfo> {
    
    @Override
    public BulletinPushInfo createFromParcel(android.os.Parcel source) {
        return readInfo(source);
    }
    
    @Override
    public BulletinPushInfo[] newArray(int size) {
        return newInfoArray(size);
    }
    
    public BulletinPushInfo readInfo(final Parcel source) {
        // Java evaluates arguments left to right, so the reads happen in the order listed. A byte
        // of 1 gives true and anything else gives false.
        return new BulletinPushInfo(source.readLong(), source.readInt(), source.readString(), source.readString(), 
                source.readByte() == 1, source.readString());
    }
    
    public BulletinPushInfo[] newInfoArray(final int size) {
        return new BulletinPushInfo[size];
    }
    
}
