/*
 * Safe-parcelable pair of an int uid and a nullable package name, written as fields 1 and 2.
 * Equality compares both fields, while the hash uses only the uid, which stays consistent because
 * equal objects share a uid. toString renders the two joined by a colon.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import annotations.Nullable2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import keep.KeepForSdk;

@KeepForSdk
@SafeParcelable.a_2(creator = "ClientIdentityCreator")
@SafeParcelable.f_2(1000)
public class ClientIdentity extends AbstractSafeParcelable {

    @SafeParcelable.c_2(id = 1, defaultValueUnchecked = "0")
    public final int a;

    @RecentlyNullable
    @SafeParcelable.c_2(id = 2, defaultValueUnchecked = "null")
    public final String b;

    @KeepForSdk
    @RecentlyNonNull
    public static final Parcelable.Creator<ClientIdentity>
        CREATOR = new e0_2();

    @Override
    public final boolean equals(@Nullable2 Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ClientIdentity)) return false;
        ClientIdentity other = (ClientIdentity) obj;
        // s_2.b compares the possibly null names, so two identities with the same uid but
        // different names are unequal.
        return !(other.a != this.a) && s_2.b(other.b, this.b);
    }

    @Override
    public final int hashCode() {
        // Identities that differ only by name get the same hash.
        return this.a;
    }

    @Override
    @RecentlyNonNull
    public final String toString() {
        int i = this.a;
        String s = this.b;
        // String.valueOf turns a null name into "null", so uid 10057 with no name prints as
        // "10057:null"; the extra 12 characters fit an int's up to eleven characters plus the
        // colon.
        int length = String.valueOf(s).length();
        return new StringBuilder(length + 12).append(i).append(":").append(s).toString();
    }

    @SafeParcelable.b_2
    public ClientIdentity(
            @SafeParcelable.e_2(id = 1) int uid,
            @Nullable2 @SafeParcelable.e_2(id = 2) String packageName) {
        this.a = uid;
        this.b = packageName;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull final Parcel parcel, final int n) {
        // The offset returned by a is passed back to b after the last field, so every field write
        // must come between these two calls.
        final int headerStart = serialization.ParcelWriter.a(parcel);
        serialization.ParcelWriter.F(parcel, 1, this.a);
        serialization.ParcelWriter.Y(parcel, 2, this.b, false);
        serialization.ParcelWriter.b(parcel, headerStart);
    }
}
