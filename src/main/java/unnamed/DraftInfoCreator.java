/*
 * Rebuilds DraftInfo objects from a Parcel by passing the whole Parcel to the DraftInfo
 * constructor, which does the reading. newArray returns a typed array of nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.DraftInfo;

public final class DraftInfoCreator implements Parcelable.Creator<DraftInfo> {

    @Override
    public DraftInfo createFromParcel(android.os.Parcel source) {
        return readInfo(source);
    }

    @Override
    public DraftInfo[] newArray(int size) {
        return newInfoArray(size);
    }
    
    public DraftInfo readInfo(final Parcel source) {
    	return new DraftInfo(source);
    }
    
    public DraftInfo[] newInfoArray(final int size) {
        return new DraftInfo[size];
    }

}
