/*
 * Immutable parcelable result holding a status code, an optional message, an optional pending
 * intent for resolution and an optional ConnectionResult. Every constructor funnels into the
 * five-argument one, filling absent parts with null, and the public ones set the version code to
 * 1. Callers test the code with the small predicates, start resolution through V2, which reads the
 * pending intent, and get text from zza, which prefers the message over a text built from the
 * code. Shared instances for codes 0, 8, 14, 15, 16, 17 and 18 are kept as static constants.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import c.j0_2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.s_2;
import com.google.android.gms.common.internal.u_2;
import com.google.android.gms.common.internal.y_2;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@a3.a_2
@SafeParcelable.a_2(creator = "StatusCreator")
public final class Status extends AbstractSafeParcelable implements q_2, ReflectedParcelable {
    /**
     * These constants equal any new Status with the same code, version 1 and no message, intent or
     * connection result, because equals compares fields rather than identity.
     */
    @a3.a_2
    @RecentlyNonNull
    @y_2
    @e3.d0_2
    public static final Status k = new Status(0);
    @a3.a_2
    @RecentlyNonNull
    @y_2
    public static final Status n = new Status(14);
    @a3.a_2
    @RecentlyNonNull
    @y_2
    public static final Status s = new Status(8);
    @a3.a_2
    @RecentlyNonNull
    @y_2
    public static final Status u = new Status(15);
    @a3.a_2
    @RecentlyNonNull
    @y_2
    public static final Status v = new Status(16);
    @RecentlyNonNull
    @y_2
    public static final Status y = new Status(17);
    @a3.a_2
    @RecentlyNonNull
    public static final Status x = new Status(18);
    @RecentlyNonNull
    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();
    /**
     * Version code, stored under parcel id 1000, apart from the status fields numbered 1 to 4.
     */
    @SafeParcelable.g_2(id = 1000)
    final int a;
    @SafeParcelable.c_2(getter = "getStatusCode", id = 1)
    private final int b;
    @j0_2
    @SafeParcelable.c_2(getter = "getStatusMessage", id = 2)
    private final String c;
    @j0_2
    @SafeParcelable.c_2(getter = "getPendingIntent", id = 3)
    private final PendingIntent d;
    @j0_2
    @SafeParcelable.c_2(getter = "getConnectionResult", id = 4)
    private final ConnectionResult h;

    @a3.a_2
    public Status(int statusCode) {
        this(statusCode, (String) null);
    }

    @a3.a_2
    public Status(int statusCode, @j0_2 String str) {
        this(1, statusCode, str, (PendingIntent) null);
    }

    @a3.a_2
    Status(int versionCode, int statusCode, @j0_2 String str, @j0_2 PendingIntent pendingIntent) {
        this(versionCode, statusCode, str, pendingIntent, (ConnectionResult) null);
    }

    @a3.a_2
    public Status(int statusCode, @j0_2 String str, @j0_2 PendingIntent pendingIntent) {
        this(1, statusCode, str, pendingIntent);
    }

    /**
     * When no code is given, the status code defaults to 17.
     */
    public Status(@RecentlyNonNull ConnectionResult connectionResult, @RecentlyNonNull String str) {
        this(connectionResult, str, 17);
    }

    @Deprecated
    @a3.a_2
    public Status(@RecentlyNonNull ConnectionResult connectionResult, @RecentlyNonNull String str, int statusCode) {
        // The pending intent comes from connectionResult.c2(), so the resolution and the
        // ConnectionResult are stored together.
        this(1, statusCode, str, connectionResult.c2(), connectionResult);
    }

    /**
     * Parcel constructor; every other constructor ends here, and its annotated ids match those
     * written in writeToParcel.
     */
    @a3.a_2
    @SafeParcelable.b_2
    Status(@SafeParcelable.e_2(id = 1000) int versionCode, @SafeParcelable.e_2(id = 1) int statusCode, @j0_2 @SafeParcelable.e_2(id = 2) String str, @j0_2 @SafeParcelable.e_2(id = 3) PendingIntent pendingIntent, @j0_2 @SafeParcelable.e_2(id = 4) ConnectionResult connectionResult) {
        this.a = versionCode;
        this.b = statusCode;
        this.c = str;
        this.d = pendingIntent;
        this.h = connectionResult;
    }

    public final boolean E3() {
        return this.b == 16;
    }

    public final boolean I2() {
        return this.b == 14;
    }

    /**
     * True for code 0 and for any negative code.
     */
    public final boolean J2() {
        return this.b <= 0;
    }

    public final void V2(@RecentlyNonNull Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // With no pending intent the call returns quietly instead of throwing, so a caller learns
        // that nothing started only by checking z2.
        if (!z2()) {
            return;
        }
        PendingIntent pendingIntent = this.d;
        u_2.k(pendingIntent);
        // Starts the intent sender with no fill-in intent and zero flag masks and values; the
        // result returns to the activity under requestCode.
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
    }

    @RecentlyNullable
    public final ConnectionResult getConnectionResult() {
        return this.h;
    }

    @RecentlyNullable
    public final PendingIntent V1() {
        return this.d;
    }

    public final int getStatusCode() {
        return this.b;
    }

    @Override
    @a3.a_2
    @RecentlyNonNull
    public final Status f() {
        return this;
    }

    @RecentlyNullable
    public final String getStatusMessage() {
        return this.c;
    }

    @e3.d0_2
    public final boolean z2() {
        return this.d != null;
    }

    @RecentlyNonNull
    public final String zza() {
        // Example: Status(8) has no message, so the text comes from f_2.a(8), while Status(8, "x")
        // returns "x".
        String str = this.c;
        if (str != null) {
            return str;
        }
        return f_2.a(this.b);
    }

    @Override
    public final boolean equals(@j0_2 Object obj) {
        if (!(obj instanceof Status)) {
            return false;
        }
        Status status = (Status) obj;
        // The version code is part of equality, so statuses that differ only by version are
        // unequal; hashCode uses the same five fields to stay consistent.
        return this.a == status.a && this.b == status.b && s_2.b(this.c, status.c) && s_2.b(this.d, status.d) && s_2.b(this.h, status.h);
    }

    @Override
    public final int hashCode() {
        return s_2.c(Integer.valueOf(this.a), Integer.valueOf(this.b), this.c, this.d, this.h);
    }

    @Override
    @RecentlyNonNull
    public final String toString() {
        s_2.a_2 stringHelper = s_2.d(this);
        // Uses zza rather than the raw message, so the code-based text appears when the message is
        // null.
        stringHelper.a("statusCode", zza());
        stringHelper.a("resolution", this.d);
        return stringHelper.toString();
    }

    @Override
    @a3.a_2
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int beginObjectHeader = c3.a_2.a(parcel);
        c3.a_2.F(parcel, 1, getStatusCode());
        c3.a_2.Y(parcel, 2, getStatusMessage(), false);
        // The pending intent and connection result are written with the caller's flags, and the
        // version code goes last under id 1000.
        c3.a_2.S(parcel, 3, this.d, flags, false);
        c3.a_2.S(parcel, 4, getConnectionResult(), flags, false);
        c3.a_2.F(parcel, 1000, this.a);
        c3.a_2.b(parcel, beginObjectHeader);
    }
}
