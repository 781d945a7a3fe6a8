/*
 * Rebuilds a WebImage from a safe-parcel by reading field headers up to the end offset given by
 * i0. Field ids 1 to 4 fill version code, URI, width and height, and any other id goes to h0.
 * Fields missing from the parcel keep their defaults of 0 or null.
 */
package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class i_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        int versionCode = 0;
        final int end = SafeParcelReader.i0(parcel);
        Uri uri = null;
        int width = 0;
        int height = 0;
        // The loop stops once the parcel position reaches end, so data after this object is not
        // read here.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.X(parcel);
            switch (SafeParcelReader.O(header)) {
                default:
                    SafeParcelReader.h0(parcel, header);
                    break;
                case 1:
                    versionCode = SafeParcelReader.Z(parcel, header);
                    break;
                case 2:
                    uri = SafeParcelReader.C(parcel, header, Uri.CREATOR);
                    break;
                case 3:
                    width = SafeParcelReader.Z(parcel, header);
                    break;
                case 4:
                    height = SafeParcelReader.Z(parcel, header);
                    break;
            }
        }
        SafeParcelReader.N(parcel, end);
        // Example: a parcel carrying only ids 2 and 3 yields a WebImage with version 0, that URI,
        // that width and height 0.
        return new WebImage(versionCode, uri, width, height);
    }

    @Override
    public final Object[] newArray(final int size) {
        // Creates an array of the given size whose slots are all null.
        return new WebImage[size];
    }
}
