/*
 * Immutable safe-parcelable settings for connection telemetry. It holds a required root
 * configuration, flags for method-invocation and method-timing telemetry, optional allow and deny
 * lists of method keys, and a cap on logged invocations. Getters return the fields as stored, and
 * writeToParcel writes them through the getters as fields 1 to 6 in id order.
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
@SafeParcelable.a_2(creator = "ConnectionTelemetryConfigurationCreator")
public class ConnectionTelemetryConfiguration extends AbstractSafeParcelable {

    /**
     * Marked non-null in the constructor and written as a nested parcelable with the caller's
     * flags.
     */
    @SafeParcelable.c_2(getter = "getRootTelemetryConfiguration", id = 1)
    private final RootTelemetryConfiguration a;

    @SafeParcelable.c_2(getter = "getMethodInvocationTelemetryEnabled", id = 2)
    private final boolean b;

    @SafeParcelable.c_2(getter = "getMethodTimingTelemetryEnabled", id = 3)
    private final boolean c;

    /**
     * Null means no allow list was supplied; the array passed in is kept without copying.
     */
    @SafeParcelable.c_2(id = 4, getter = "getMethodInvocationMethodKeyAllowlist")
    @Nullable2
    private final int[] d;

    /**
     * The constructor does no range check, so any int, including zero or a negative, is stored and
     * written as given.
     */
    @SafeParcelable.c_2(getter = "getMaxMethodInvocationsLogged", id = 5)
    private final int h;

    /**
     * Null means no deny list was supplied; like the allow list it is stored by reference.
     */
    @SafeParcelable.c_2(getter = "getMethodInvocationMethodKeyDisallowlist", id = 6)
    @Nullable2
    private final int[] k;

    @KeepForSdk
    @RecentlyNonNull
    public static final Parcelable.Creator<ConnectionTelemetryConfiguration>
            CREATOR = new w1_2();

    /**
     * Each argument is assigned directly with no validation, so arrays are shared with the caller.
     */
    @SafeParcelable.b_2
    public ConnectionTelemetryConfiguration(
            @SafeParcelable.e_2(id = 1) @RecentlyNonNull RootTelemetryConfiguration root,
            @SafeParcelable.e_2(id = 2) boolean methodInvocationTelemetryEnabled,
            @SafeParcelable.e_2(id = 3) boolean methodTimingTelemetryEnabled,
            @Nullable2 @SafeParcelable.e_2(id = 4) int[] methodInvocationMethodKeyAllowlist,
            @SafeParcelable.e_2(id = 5) int maxMethodInvocationsLogged,
            @Nullable2 @SafeParcelable.e_2(id = 6) int[] methodInvocationMethodKeyDisallowlist) {
        this.a = root;
        this.b = methodInvocationTelemetryEnabled;
        this.c = methodTimingTelemetryEnabled;
        this.d = methodInvocationMethodKeyAllowlist;
        this.h = maxMethodInvocationsLogged;
        this.k = methodInvocationMethodKeyDisallowlist;
    }

    @KeepForSdk
    @RecentlyNonNull
    public RootTelemetryConfiguration getRootTelemetryConfiguration() {
        return this.a;
    }

    @KeepForSdk
    public boolean getMethodInvocationTelemetryEnabled() {
        return this.b;
    }

    @KeepForSdk
    public boolean getMethodTimingTelemetryEnabled() {
        return this.c;
    }

    @KeepForSdk
    @RecentlyNullable
    public int[] getMethodInvocationMethodKeyAllowlist() {
        // This returns the stored array itself, so a caller that changes its elements changes this
        // configuration and what later gets written.
        return this.d;
    }

    @KeepForSdk
    public int getMaxMethodInvocationsLogged() {
        return this.h;
    }

    @KeepForSdk
    @RecentlyNullable
    public int[] getMethodInvocationMethodKeyDisallowlist() {
        // As with the allow list, the result is the stored array or null.
        return this.k;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // The offset from a is closed by b after field 6, so fields added later must be written
        // between these two calls.
        int headerStart = serialization.ParcelWriter.a(parcel);
        // Flags are passed through so the nested root configuration is written under the same
        // parcel flags as this object.
        serialization.ParcelWriter.S(parcel, 1, this.getRootTelemetryConfiguration(), flags, false);
        serialization.ParcelWriter.g(parcel, 2, this.getMethodInvocationTelemetryEnabled());
        serialization.ParcelWriter.g(parcel, 3, this.getMethodTimingTelemetryEnabled());
        serialization.ParcelWriter.G(parcel, 4, this.getMethodInvocationMethodKeyAllowlist(), false);
        serialization.ParcelWriter.F(parcel, 5, this.getMaxMethodInvocationsLogged());
        serialization.ParcelWriter.G(parcel, 6, this.getMethodInvocationMethodKeyDisallowlist(), false);
        serialization.ParcelWriter.b(parcel, headerStart);
    }
}
