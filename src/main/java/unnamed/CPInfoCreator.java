/*
 * Parcelable creator that rebuilds a CPInfo from a parcel. It reads four strings in a fixed order
 * (app key, app secret, app name, channel) and then one byte for the enabled flag. Whatever writes
 * the parcel must use this same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.ucenter.model.CPInfo;

public class CPInfoCreator implements Parcelable.Creator {

    public CPInfo readCPInfo(Parcel parcel) {
        CPInfo info = new CPInfo();
        CPInfo.setAppKey(info, parcel.readString());
        CPInfo.setAppSecret(info, parcel.readString());
        CPInfo.setAppName(info, parcel.readString());
        
        CPInfo.setChannel(info, parcel.readString());
        // Only a byte of exactly 1 means enabled; 0 or 2, for example, both give false.
        CPInfo.setEnabled(info, parcel.readByte() == 1);
        return info;
    }
    
    public CPInfo[] createArray(int size){
        return new CPInfo[size];
    }
    
    @Override
    public Object createFromParcel(Parcel source) {
        return readCPInfo(source);
    }
    
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
