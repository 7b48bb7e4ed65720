package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the entries shown in the RecyclerView lists: viewType tells the adapter which kind of row
 * the entry is (a title, a keyword, an app...). Subclasses write the parent's field first with
 * super.writeToParcel and read it back first with super(in).
 */
public class ViewTypeInfo implements Parcelable {
    protected int viewType;

    public ViewTypeInfo() {
    }

    /**
     * Reads the one int writeToParcel writes. A subclass reads its own fields after this call.
     */
    protected ViewTypeInfo(Parcel in) {
        this.viewType = in.readInt();
    }

    /**
     * Pairs with setViewType; both reach the same field.
     */
    public int getType() {
        return this.viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewType);
    }
}
