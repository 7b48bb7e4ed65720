/*
 * Keeps one update flag, false by default; writeToParcel writes nothing, so a parcel carries no
 * state.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {
    private boolean hasUpdate = false; // 是否有更新

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
