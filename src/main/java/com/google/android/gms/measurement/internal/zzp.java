/*
 * Parcelable bundle of app metadata: package and app ids, an instance id and token, install and
 * update times, several flags and counters, optional strings, a nullable Boolean and a string
 * list. The creator constructor stores every value as given. The second constructor checks
 * packageName through u_2.g and turns an empty googleAppId into null. writeToParcel writes each
 * field under the same id its annotation declares, in ascending order, and never writes ids 1, 17
 * or 20.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

@SafeParcelable.a_2(creator = "AppMetadataCreator")
@SafeParcelable.f_2({1, 17, 20})
public final class zzp extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzp> CREATOR;
    @SafeParcelable.c_2(id = 2)
    @c.j0_2
    public final String a;
    @SafeParcelable.c_2(id = 3)
    @c.j0_2
    public final String b;
    @SafeParcelable.c_2(id = 4)
    @c.j0_2
    public final String c;
    // Declared out of id order: id 11 sits between ids 4 and 5. Its annotation gives
    // Integer.MIN_VALUE as the default for this long.
    @SafeParcelable.c_2(id = 11, defaultValueUnchecked = "Integer.MIN_VALUE")
    public final long v;
    @SafeParcelable.c_2(id = 5)
    @c.j0_2
    public final String d;
    @SafeParcelable.c_2(id = 6)
    public final long h;
    @SafeParcelable.c_2(id = 7)
    public final long k;
    @SafeParcelable.c_2(id = 8)
    @c.j0_2
    public final String n;
    // The annotation gives true as the default for this flag, as it does for Y at id 16.
    @SafeParcelable.c_2(defaultValue = "true", id = 9)
    public final boolean s;
    @SafeParcelable.c_2(id = 10)
    public final boolean u;
    @SafeParcelable.c_2(id = 12)
    @c.j0_2
    public final String x;
    @SafeParcelable.c_2(id = 13)
    public final long y;
    @SafeParcelable.c_2(id = 14)
    public final long z;
    @SafeParcelable.c_2(id = 15)
    public final int X;
    @SafeParcelable.c_2(defaultValue = "true", id = 16)
    public final boolean Y;
    @SafeParcelable.c_2(id = 18)
    public final boolean Z;
    @SafeParcelable.c_2(id = 19)
    @c.j0_2
    public final String r0;
    @SafeParcelable.c_2(id = 21)
    @c.j0_2
    public final Boolean s0;
    @SafeParcelable.c_2(id = 22)
    public final long t0;
    @SafeParcelable.c_2(id = 23)
    @c.j0_2
    public final List<String> u0;
    @SafeParcelable.c_2(id = 24)
    @c.j0_2
    public final String v0;
    // Unlike the other strings, this one is not marked nullable, and its annotation default is the
    // empty string.
    @SafeParcelable.c_2(defaultValue = "", id = 25)
    public final String w0;

    static {
        CREATOR = new la();
    }

    // Creator constructor whose parameters follow id order, so sessionTimeout comes tenth, after
    // consentEnabled. Nothing is checked or normalized here.
    @SafeParcelable.b_2
    zzp(@c.j0_2 @SafeParcelable.e_2(id = 2) String packageName, @c.j0_2 @SafeParcelable.e_2(id = 3) String googleAppId, @c.j0_2 @SafeParcelable.e_2(id = 4) String gmpAppId, @c.j0_2 @SafeParcelable.e_2(id = 5) String appInstanceId, @SafeParcelable.e_2(id = 6) long installTime, @SafeParcelable.e_2(id = 7) long lastUpdateTime, @c.j0_2 @SafeParcelable.e_2(id = 8) String appInstanceToken, @SafeParcelable.e_2(id = 9) boolean analyticsEnabled, @SafeParcelable.e_2(id = 10) boolean consentEnabled, @SafeParcelable.e_2(id = 11) long sessionTimeout, @c.j0_2 @SafeParcelable.e_2(id = 12) String appVersionName, @SafeParcelable.e_2(id = 13) long appStartTime, @SafeParcelable.e_2(id = 14) long endTime, @SafeParcelable.e_2(id = 15) int launchCount, @SafeParcelable.e_2(id = 16) boolean dataCollectionEnabled, @SafeParcelable.e_2(id = 18) boolean adsEnabled, @c.j0_2 @SafeParcelable.e_2(id = 19) String consentSettings, @c.j0_2 @SafeParcelable.e_2(id = 21) Boolean dataCollectionOverride, @SafeParcelable.e_2(id = 22) long firstOpenTime, @c.j0_2 @SafeParcelable.e_2(id = 23) List<String> eventTypes, @c.j0_2 @SafeParcelable.e_2(id = 24) String deepLink, @SafeParcelable.e_2(id = 25) String appIdentifier) {
        super();
        this.a = packageName;
        this.b = googleAppId;
        this.c = gmpAppId;
        this.v = sessionTimeout;
        this.d = appInstanceId;
        this.h = installTime;
        this.k = lastUpdateTime;
        this.n = appInstanceToken;
        this.s = analyticsEnabled;
        this.u = consentEnabled;
        this.x = appVersionName;
        this.y = appStartTime;
        this.z = endTime;
        this.X = launchCount;
        this.Y = dataCollectionEnabled;
        this.Z = adsEnabled;
        this.r0 = consentSettings;
        this.s0 = dataCollectionOverride;
        this.t0 = firstOpenTime;
        this.u0 = eventTypes;
        this.v0 = deepLink;
        this.w0 = appIdentifier;
    }

    // Here sessionTimeout is the fourth parameter, right after gmpAppId, not the tenth as in the
    // creator constructor, so arguments must be reordered when moving a call between the two.
    zzp(@c.j0_2 String packageName, @c.j0_2 String googleAppId, @c.j0_2 String gmpAppId, long sessionTimeout, @c.j0_2 String appInstanceId, long installTime, long lastUpdateTime, @c.j0_2 String appInstanceToken, boolean analyticsEnabled, boolean consentEnabled, @c.j0_2 String appVersionName, long appStartTime, long endTime, int launchCount, boolean dataCollectionEnabled, boolean adsEnabled, @c.j0_2 String consentSettings, @c.j0_2 Boolean dataCollectionOverride, long firstOpenTime, @c.j0_2 List<String> eventTypes, @c.j0_2 String deepLink, String appIdentifier) {
        super();
        com.google.android.gms.common.internal.u_2.g(packageName);
        this.a = packageName;
        // TextUtils.isEmpty is true for both null and "", so either value is stored as null and an
        // empty string never reaches the parcel.
        this.b = TextUtils.isEmpty(googleAppId) ? null : googleAppId;
        this.c = gmpAppId;
        this.v = sessionTimeout;
        this.d = appInstanceId;
        this.h = installTime;
        this.k = lastUpdateTime;
        this.n = appInstanceToken;
        this.s = analyticsEnabled;
        this.u = consentEnabled;
        this.x = appVersionName;
        this.y = appStartTime;
        this.z = endTime;
        this.X = launchCount;
        this.Y = dataCollectionEnabled;
        this.Z = adsEnabled;
        this.r0 = consentSettings;
        this.s0 = dataCollectionOverride;
        this.t0 = firstOpenTime;
        this.u0 = eventTypes;
        this.v0 = deepLink;
        this.w0 = appIdentifier;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // headerStart from the opening call is handed to the closing call, so every field write
        // falls between them. The write call chosen follows the field's type, e.g. K for each
        // long, g for each primitive boolean and Y for each String.
        int headerStart = c3.a_2.a(parcel);
        c3.a_2.Y(parcel, 2, this.a, false);
        c3.a_2.Y(parcel, 3, this.b, false);
        c3.a_2.Y(parcel, 4, this.c, false);
        c3.a_2.Y(parcel, 5, this.d, false);
        c3.a_2.K(parcel, 6, this.h);
        c3.a_2.K(parcel, 7, this.k);
        c3.a_2.Y(parcel, 8, this.n, false);
        c3.a_2.g(parcel, 9, this.s);
        c3.a_2.g(parcel, 10, this.u);
        // sessionTimeout is written here at id 11, after the booleans at ids 9 and 10, even though
        // both constructors assign it fourth.
        c3.a_2.K(parcel, 11, this.v);
        c3.a_2.Y(parcel, 12, this.x, false);
        c3.a_2.K(parcel, 13, this.y);
        c3.a_2.K(parcel, 14, this.z);
        c3.a_2.F(parcel, 15, this.X);
        c3.a_2.g(parcel, 16, this.Y);
        // Id 17 is skipped between ids 16 and 18, as id 20 is between ids 19 and 21.
        c3.a_2.g(parcel, 18, this.Z);
        c3.a_2.Y(parcel, 19, this.r0, false);
        // s0 is a Boolean that may be null, so it goes through j rather than the g used for the
        // primitive flags.
        c3.a_2.j(parcel, 21, this.s0, false);
        c3.a_2.K(parcel, 22, this.t0);
        c3.a_2.a0(parcel, 23, this.u0, false);
        c3.a_2.Y(parcel, 24, this.v0, false);
        c3.a_2.Y(parcel, 25, this.w0, false);
        c3.a_2.b(parcel, headerStart);
    }
}
