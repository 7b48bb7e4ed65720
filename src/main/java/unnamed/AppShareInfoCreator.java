/*
 * Rebuilds AppShareInfo from a Parcel field by field: name, package name, share type, a selected
 * flag and an icon Bitmap. Parcel values come back in the order they were written, so this
 * sequence fixes the write order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.AppShareInfo;

public final class AppShareInfoCreator implements Parcelable.Creator<AppShareInfo> {

    @Override
    public AppShareInfo createFromParcel(android.os.Parcel source) {
        return readInfo(source);
    }

    @Override
    public AppShareInfo[] newArray(int size) {
        return newInfoArray(size);
    }
    
    public AppShareInfo readInfo(final Parcel source) {
    	final AppShareInfo info = new AppShareInfo();
    	info.setName(source.readString());
    	info.setPackageName(source.readString());
    	info.setShareType(source.readInt());
    	// Only the int 1 counts as selected; 0 or any other value gives false.
    	info.setSelected(source.readInt() == 1);
    	info.setIcon((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
        return info;
    }
    
    public AppShareInfo[] newInfoArray(final int size) {
        return new AppShareInfo[size];
    }

}
