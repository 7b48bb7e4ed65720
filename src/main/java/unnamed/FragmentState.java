/*
 * Captures a fragment's restorable settings, writes them to and reads them from a Parcel, and
 * later rebuilds a fragment from them. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, with booleans stored as 1 or 0. instantiate creates the
 * fragment once and keeps it, so later calls return the same object.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

final class FragmentState implements Parcelable {
    /**
     * Parcelable contract field that the platform looks up to recreate instances; it holds a
     * FragmentStateCreator.
     */
    public static final Creator CREATOR;
    final String className;
    final Bundle arguments;
    final int containerId;
    final boolean detached;
    final boolean fromLayout;
    final int fragmentId;
    /**
     * Fragment built by instantiate. It stays null until the first call and is not written to the
     * parcel.
     */
    Fragment fragment;
    final int index;
    /**
     * The Fragment constructor does not set this, so it stays null unless the state came from a
     * Parcel or is assigned later.
     */
    Bundle savedState;
    final String tag;
    final boolean retainInstance;

    static {
        CREATOR = new FragmentStateCreator();
    }

    /**
     * Copies the fragment's class name and the listed fields; saved state is not captured here.
     */
    public FragmentState(Fragment fragment) {
        this.className = fragment.getClass().getName();
        this.index = fragment.f;
        this.fromLayout = fragment.o;
        this.containerId = fragment.w;
        this.fragmentId = fragment.x;
        this.tag = fragment.y;
        this.retainInstance = fragment.B;
        this.detached = fragment.A;
        this.arguments = fragment.h;
    }

    public FragmentState(Parcel parcel) {
        boolean flag;
        boolean detachedFlag = true;
        this.className = parcel.readString();
        this.index = parcel.readInt();
        // Any non-zero int reads as true, matching the 1 or 0 that writeToParcel writes.
        if (parcel.readInt() != 0) {
            flag = true;
        } else {
            flag = false;
        }
        this.fromLayout = flag;
        this.containerId = parcel.readInt();
        this.fragmentId = parcel.readInt();
        this.tag = parcel.readString();
        if (parcel.readInt() != 0) {
            flag = true;
        } else {
            flag = false;
        }
        this.retainInstance = flag;
        if (parcel.readInt() == 0) {
            detachedFlag = false;
        }
        this.detached = detachedFlag;
        // Both bundles are read without a class loader; instantiate sets the host's loader on them
        // before they are used.
        this.arguments = parcel.readBundle();
        this.savedState = parcel.readBundle();
    }

    public Fragment instantiate(FragmentHostActivity host, Fragment fragment) {
        // Returns the existing fragment, so repeated restores share one instance; in that case the
        // second argument is ignored.
        if (this.fragment != null) {
            return this.fragment;
        }
        if (this.arguments != null) {
            // Setting the host's class loader lets the bundle unparcel classes the app defines.
            this.arguments.setClassLoader(host.getClassLoader());
        }
        this.fragment = Fragment.a(host, this.className, this.arguments);
        if (this.savedState != null) {
            this.savedState.setClassLoader(host.getClassLoader());
            this.fragment.d = this.savedState;
        }
        this.fragment.a(this.index, fragment);
        this.fragment.o = this.fromLayout;
        this.fragment.q = true;
        this.fragment.w = this.containerId;
        this.fragment.x = this.fragmentId;
        this.fragment.y = this.tag;
        this.fragment.B = this.retainInstance;
        this.fragment.A = this.detached;
        this.fragment.s = host.fragmentManager;
        if (FragmentStackManager.DEBUG) {
            Log.v("FragmentManager", "Instantiated fragment " + this.fragment);
        }
        return this.fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int value;
        int detachedValue = 1;
        parcel.writeString(this.className);
        parcel.writeInt(this.index);
        if (this.fromLayout) {
            value = 1;
        } else {
            value = 0;
        }
        parcel.writeInt(value);
        parcel.writeInt(this.containerId);
        parcel.writeInt(this.fragmentId);
        parcel.writeString(this.tag);
        if (this.retainInstance) {
            value = 1;
        } else {
            value = 0;
        }
        parcel.writeInt(value);
        if (!this.detached) {
            detachedValue = 0;
        }
        parcel.writeInt(detachedValue);
        parcel.writeBundle(this.arguments);
        parcel.writeBundle(this.savedState);
    }
}
