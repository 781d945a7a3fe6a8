/*
 * Rebuilds an ActivityTransitionEvent from a parcel by reading tagged fields until the data
 * position reaches the end value, keeping a default for any field that never appears, then
 * constructing the event from the three collected values.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link ActivityTransitionEvent} instances from a parcel.
 */
public final class ActivityTransitionEventCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // Activity type, transition type and timestamp all stay 0 when their ids (1, 2 and 3) are
    // absent from the parcel.
    int activityType = 0;
    int transitionType = 0;

    long elapsedRealTimeNs = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      switch (SafeParcelReader.O(header)) {
        case 1:
          activityType = SafeParcelReader.Z(parcel, header);
          break;
        case 2:
          transitionType = SafeParcelReader.Z(parcel, header);
          break;
        case 3:
          elapsedRealTimeNs = SafeParcelReader.c0(parcel, header);
          break;
        // Ids other than 1 to 3 are handed to h0 and assign no field.
        default:
          SafeParcelReader.h0(parcel, header);
          break;
      }
    }
    SafeParcelReader.N(parcel, end);
    return new ActivityTransitionEvent(activityType, transitionType, elapsedRealTimeNs);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ActivityTransitionEvent[i];
  }
}
