/*
 * Carries one event as an immutable parcelable value: a name, a zzar parameter set, an origin
 * string and a timestamp. The s_2 creator writes and reads these under field ids 2 to 5.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.a_2(creator = "EventParcelCreator")
@SafeParcelable.f_2({1})
public final class zzat extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzat> CREATOR = new s_2();
    @SafeParcelable.c_2(id = 2)
    public final String a;
    @SafeParcelable.c_2(id = 3)
    public final zzar b;
    @SafeParcelable.c_2(id = 4)
    public final String c;
    @SafeParcelable.c_2(id = 5)
    public final long d;

    // Makes a copy of other that keeps its name, params and origin but takes the given timestamp
    // in place of other.d.
    zzat(zzat other, long timestamp) {
        super();
        com.google.android.gms.common.internal.u_2.k(other);
        this.a = other.a;
        this.b = other.b;
        this.c = other.c;
        this.d = timestamp;
    }

    @SafeParcelable.b_2
    public zzat(@SafeParcelable.e_2(id = 2) String name, @SafeParcelable.e_2(id = 3) zzar params, @SafeParcelable.e_2(id = 4) String origin, @SafeParcelable.e_2(id = 5) long timestamp) {
        super();
        this.a = name;
        this.b = params;
        this.c = origin;
        this.d = timestamp;
    }

    @Override
    public final String toString() {
        // The initial capacity 21 is the length of the fixed text: "origin=" is 7, ",name=" is 6
        // and ",params=" is 8. String.valueOf turns a null field into "null", so a null field does
        // not break the length sum.
        return new StringBuilder((21 + String.valueOf(this.c).length() + String.valueOf(this.a).length() + String.valueOf(this.b).length())).append("origin=").append(this.c).append(",name=").append(this.a).append(",params=").append(String.valueOf(this.b)).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        s_2.a(this, parcel, flags);
    }
}
