/*
 * Rebuilds a LocationRequest from a parcel. Each tagged field with an id from 1 to 9 overwrites
 * one local that starts at a default, and other ids are passed to h0. Once the data position
 * reaches the end value, the nine locals go to the LocationRequest constructor in id order.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link LocationRequest} instances from a parcel.
 */
public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        // These defaults apply when a field id is missing. For example, a parcel holding only id 1
        // yields interval 3600000, fastestInterval 600000, expirationTime Long.MAX_VALUE,
        // maxWaitTime 0 and numUpdates Integer.MAX_VALUE.
        long interval = 3600000L;
        long fastestInterval = 600000;
        long expirationTime = Long.MAX_VALUE;
        long maxWaitTime = 0;
        // Priority defaults to 102, and both boolean flags default to false unless ids 1, 4 or 9
        // supply them.
        int priority = 102;
        boolean explicitFastestInterval = false;
        int numUpdates = Integer.MAX_VALUE;
        float smallestDisplacement = 0.0f;
        boolean waitForAccurateLocation = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            switch (SafeParcelReader.O(header)) {
                case 1:
                    priority = SafeParcelReader.Z(parcel, header);
                    break;
                case 2:
                    interval = SafeParcelReader.c0(parcel, header);
                    break;
                case 3:
                    fastestInterval = SafeParcelReader.c0(parcel, header);
                    break;
                case 4:
                    explicitFastestInterval = SafeParcelReader.P(parcel, header);
                    break;
                case 5:
                    expirationTime = SafeParcelReader.c0(parcel, header);
                    break;
                case 6:
                    numUpdates = SafeParcelReader.Z(parcel, header);
                    break;
                case 7:
                    smallestDisplacement = SafeParcelReader.V(parcel, header);
                    break;
                case 8:
                    maxWaitTime = SafeParcelReader.c0(parcel, header);
                    break;
                case 9:
                    waitForAccurateLocation = SafeParcelReader.P(parcel, header);
                    break;
                default:
                    SafeParcelReader.h0(parcel, header);
                    break;
            }
        }
        SafeParcelReader.N(parcel, end);
        // Arguments follow field ids 1 through 9 in order, so adding a field means extending both
        // the switch and this call.
        return new LocationRequest(priority, interval, fastestInterval, explicitFastestInterval,
                expirationTime, numUpdates, smallestDisplacement, maxWaitTime,
                waitForAccurateLocation);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
