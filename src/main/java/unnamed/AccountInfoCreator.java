/*
 * Parcelable creator for AccountInfo. createFromParcel delegates to parseAccountInfo, which reads
 * nothing from the parcel and returns null. newArray delegates to createArray for a typed array of
 * the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

class AccountInfoCreator implements Parcelable.Creator {

    public AccountInfo parseAccountInfo(Parcel parcel) {
        return null;
    }
    
    public AccountInfo[] createArray(int size){
        return new AccountInfo[size];
    }
    
    @Override
    public Object createFromParcel(Parcel source) {
        return parseAccountInfo(source);
    }
    
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
