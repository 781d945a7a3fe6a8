/*
 * Rebuilds a SaveAccountLinkingTokenResult from a Parcel, reading field id 1 as a PendingIntent
 * with PendingIntent.CREATOR and handing any other id to h0.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class k_2 implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    PendingIntent pendingIntent = null;
    // A parcel without field 1 yields a result built with a null intent, and a repeated field 1
    // keeps the last value read.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      if (SafeParcelReader.O(header) != 1) {
        SafeParcelReader.h0(parcel, header);
      } else {
        pendingIntent = SafeParcelReader.C(parcel, header, PendingIntent.CREATOR);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new SaveAccountLinkingTokenResult(pendingIntent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new SaveAccountLinkingTokenResult[size];
  }
}
