/*
 * Rebuilds a CommonInfo from a Parcel by reading id, title, author, post URL and an array of tag
 * ids in that order and setting each on a new object. Only these five fields are restored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.CommonInfo;

public final class CommonInfoCreator implements Parcelable.Creator<CommonInfo> {

    @Override
    public CommonInfo createFromParcel(android.os.Parcel source) {
        return readInfo(source);
    }

    @Override
    public CommonInfo[] newArray(int size) {
        return newInfoArray(size);
    }
    
    public CommonInfo readInfo(final Parcel source) {
        final CommonInfo info = new CommonInfo();
        info.setId(source.readLong());
        info.setTitle(source.readString());
        info.setAuthor(source.readString());
        info.setPostUrl(source.readString());
        // createLongArray reads a length and then that many longs.
        info.setTagIds(source.createLongArray());
        return info;
    }
    
    public CommonInfo[] newInfoArray(final int size) {
        return new CommonInfo[size];
    }

}
