/*
 * Rebuilds the PasswordRequestOptions nested in BeginSignInRequest from a Parcel; only field id 1,
 * a boolean, is kept, and all other ids go to h0.
 */
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class i_2 implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // If field 1 is absent, the options are built with false.
    boolean booleanField1 = false;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      if (SafeParcelReader.O(header) != 1) {
        SafeParcelReader.h0(parcel, header);
      } else {
        booleanField1 = SafeParcelReader.P(parcel, header);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new BeginSignInRequest.PasswordRequestOptions(booleanField1);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BeginSignInRequest.PasswordRequestOptions[size];
  }
}
