/*
 * Rebuilds ForumInfo from a Parcel. Five strings, read in order, become id, title, image URL, sub
 * count and post count, each set through a static assign helper on ForumInfo.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.ForumInfo;

public final class ForumInfoCreator implements Parcelable.Creator<ForumInfo> {

    @Override
    public ForumInfo createFromParcel(android.os.Parcel source) {
        return readInfo(source);
    }

    @Override
    public ForumInfo[] newArray(int size) {
        return newInfoArray(size);
    }
    
    public ForumInfo[] newInfoArray(final int size) {
        return new ForumInfo[size];
    }
    
    public ForumInfo readInfo(final Parcel source) {
        final ForumInfo info = new ForumInfo();
        // Each readString advances the Parcel, so these lines must stay in this order to match how
        // the values were written.
        ForumInfo.assignId(info, source.readString());
        ForumInfo.assignTitle(info, source.readString());
        ForumInfo.assignImgUrl(info, source.readString());
        ForumInfo.assignSubNum(info, source.readString());
        ForumInfo.assignPostNum(info, source.readString());
        return info;
    }

}
