/*
 * Rebuilds a FitnessSensorServiceRequest from a parcel written by its writeToParcel. It reads
 * fields by id until the end position is reached, then passes them to the package-private
 * constructor.
 */
package com.google.android.gms.fitness.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.DataSource;

public final class FitnessSensorServiceRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder binder = null;
        int end = SafeParcelReader.i0(parcel);
        // Fields absent from the parcel keep these defaults: 0 for both rates and null for the
        // data source and binder.
        long samplingRateMicros = 0;
        long batchIntervalMicros = 0;
        DataSource dataSource = null;
        // Reads one field per pass; the switch dispatches on the id taken from each header, and
        // ids other than 1 to 4 go to SafeParcelReader.h0 instead of being stored.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            switch (SafeParcelReader.O(header)) {
                case 1:
                    dataSource = SafeParcelReader.C(parcel, header, DataSource.CREATOR);
                    break;
                case 2:
                    binder = SafeParcelReader.Y(parcel, header);
                    break;
                case 3:
                    samplingRateMicros = SafeParcelReader.c0(parcel, header);
                    break;
                case 4:
                    batchIntervalMicros = SafeParcelReader.c0(parcel, header);
                    break;
                default:
                    SafeParcelReader.h0(parcel, header);
                    break;
            }
        }
        SafeParcelReader.N(parcel, end);
        return new FitnessSensorServiceRequest(dataSource, binder, samplingRateMicros, batchIntervalMicros);
    }

    /**
     * Creates a typed array of the given length for reading arrays of requests.
     */
    @Override
    public final Object[] newArray(int i) {
        return new FitnessSensorServiceRequest[i];
    }
}
