/*
 * Immutable safe-parcelable record of one method invocation. It holds a method key, a result
 * status code, a connection result status code, two long times, optional calling module and entry
 * point strings, and a service id. writeToParcel writes them as fields 1 to 8 in id order, and the
 * constructor stores each argument unchanged.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import annotations.Nullable2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import keep.KeepForSdk;

@KeepForSdk
@SafeParcelable.a_2(creator = "MethodInvocationCreator")
public class MethodInvocation extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<MethodInvocation>
        CREATOR = new u0_2();

    @SafeParcelable.c_2(getter = "getMethodKey", id = 1)
    private final int a;

    @SafeParcelable.c_2(getter = "getResultStatusCode", id = 2)
    private final int b;

    @SafeParcelable.c_2(getter = "getConnectionResultStatusCode", id = 3)
    private final int c;

    /**
     * The two times are separate longs with no ordering check, so a duration taken as end minus
     * start can come out negative if a caller passes them reversed.
     */
    @SafeParcelable.c_2(getter = "getStartTimeMillis", id = 4)
    private final long d;

    @SafeParcelable.c_2(getter = "getEndTimeMillis", id = 5)
    private final long h;

    /**
     * Nullable, so a record can omit which module made the call.
     */
    @Nullable2
    @SafeParcelable.c_2(getter = "getCallingModuleId", id = 6)
    private final String k;

    @Nullable2
    @SafeParcelable.c_2(getter = "getCallingEntryPoint", id = 7)
    private final String n;

    /**
     * The annotation declares 0 as the value used when field 8 is absent from a parcel.
     */
    @SafeParcelable.c_2(defaultValue = "0", getter = "getServiceId", id = 8)
    private final int s;

    /**
     * No argument is validated; negative codes or times and null strings are kept as given.
     */
    @SafeParcelable.b_2
    public MethodInvocation(
            @SafeParcelable.e_2(id = 1) int methodKey,
            @SafeParcelable.e_2(id = 2) int resultStatusCode,
            @SafeParcelable.e_2(id = 3) int connectionResultStatusCode,
            @SafeParcelable.e_2(id = 4) long startTimeMillis,
            @SafeParcelable.e_2(id = 5) long endTimeMillis,
            @Nullable2
            @SafeParcelable.e_2(id = 6) String callingModuleId,
            @Nullable2
            @SafeParcelable.e_2(id = 7) String callingEntryPoint,
            @SafeParcelable.e_2(id = 8) int serviceId) {
        this.a = methodKey;
        this.b = resultStatusCode;
        this.c = connectionResultStatusCode;
        this.d = startTimeMillis;
        this.h = endTimeMillis;
        this.k = callingModuleId;
        this.n = callingEntryPoint;
        this.s = serviceId;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // Every field write below must stay between a and the closing b call, which receives this
        // offset.
        int headerStart = serialization.ParcelWriter.a(parcel);
        serialization.ParcelWriter.F(parcel, 1, this.a);
        serialization.ParcelWriter.F(parcel, 2, this.b);
        serialization.ParcelWriter.F(parcel, 3, this.c);
        // The times are written with K, unlike the int fields written with F, matching their long
        // type.
        serialization.ParcelWriter.K(parcel, 4, this.d);
        serialization.ParcelWriter.K(parcel, 5, this.h);
        // The two nullable strings are passed with false as the last argument, like the package
        // name in ClientIdentity.
        serialization.ParcelWriter.Y(parcel, 6, this.k, false);
        serialization.ParcelWriter.Y(parcel, 7, this.n, false);
        // The service id is written last as field 8, after the strings.
        serialization.ParcelWriter.F(parcel, 8, this.s);
        serialization.ParcelWriter.b(parcel, headerStart);
    }
}
