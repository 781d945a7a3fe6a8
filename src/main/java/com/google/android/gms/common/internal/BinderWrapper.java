/*
 * Parcelable holder for a single IBinder, so a binder can travel inside a Parcel. writeToParcel
 * uses writeStrongBinder and the package-private constructor uses readStrongBinder. CREATOR is a
 * u1_2.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepName;

import keep.KeepForSdk;

@KeepForSdk
@KeepName
public final class BinderWrapper implements Parcelable {
    @RecentlyNonNull
    public static final Creator<BinderWrapper> CREATOR;
    private IBinder a;

    @KeepForSdk
    public BinderWrapper(@RecentlyNonNull final IBinder binder) {
        this.a = binder;
    }

    BinderWrapper(final Parcel parcel, final u1_2 creator) {
        // The creator argument is not used; only the binder is read from the parcel.
        this.a = parcel.readStrongBinder();
    }

    @Override
    public final int describeContents() {
        // Returning 0 declares that the parcel content carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull final Parcel parcel, final int flags) {
        parcel.writeStrongBinder(this.a);
    }

    static {
        CREATOR = new u1_2();
    }
}
