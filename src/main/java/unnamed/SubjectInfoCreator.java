/*
 * Rebuilds SubjectInfo objects from a Parcel for Android's Parcelable machinery. createFromParcel
 * and newArray pass straight through to the typed helpers below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldevio.model.SubjectInfo;

/**
 * 专题对象的Parcelable.Creator实现类
 */

public final class SubjectInfoCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel source)
    {
       return readSubjectInfo(source);
    }
    
    @Override
    public Object[] newArray(int size) 
    {   
        return newSubjectInfoArray(size);
    }


    /**
     * Reads a long, then two strings, and hands each to static helpers of SubjectInfo. Parcel
     * reads are positional, so this order must match the order the values were written.
     */
    public SubjectInfo readSubjectInfo(Parcel source)
    {
        SubjectInfo  subjectInfo = new SubjectInfo();
        SubjectInfo.a(subjectInfo, source.readLong());
        SubjectInfo.a(subjectInfo, source.readString());
        SubjectInfo.b(subjectInfo, source.readString());
        
        return subjectInfo;
    }
    
    public SubjectInfo[] newSubjectInfoArray(int size) 
    {   
        return new SubjectInfo[size];
    }

}
