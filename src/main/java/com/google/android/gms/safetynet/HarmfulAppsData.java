/*
 * Parcelable record of a package name, an APK hash as a byte array and an int category.
 * writeToParcel writes them under ids 2, 3 and 4 through Y, m and F.
 */
package com.google.android.gms.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.a_2(creator = "HarmfulAppsDataCreator")
@SafeParcelable.f_2({1})
public class HarmfulAppsData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<HarmfulAppsData> CREATOR;
    @SafeParcelable.c_2(id = 2)
    public final String a;
    @SafeParcelable.c_2(id = 3)
    public final byte[] b;
    @SafeParcelable.c_2(id = 4)
    public final int c;

    static {
        CREATOR = new i_2();
    }

    @SafeParcelable.b_2
    public HarmfulAppsData(@SafeParcelable.e_2(id = 2) String packageName, @SafeParcelable.e_2(id = 3) byte[] apkHash, @SafeParcelable.e_2(id = 4) int category) {
        super();
        this.a = packageName;
        this.b = apkHash;
        this.c = category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // headerStart marks where the block begins and is passed to b after the last field,
        // closing the block around ids 2 to 4.
        int headerStart = c3.a_2.a(parcel);
        c3.a_2.Y(parcel, 2, this.a, false);
        c3.a_2.m(parcel, 3, this.b, false);
        c3.a_2.F(parcel, 4, this.c);
        c3.a_2.b(parcel, headerStart);
    }
}
