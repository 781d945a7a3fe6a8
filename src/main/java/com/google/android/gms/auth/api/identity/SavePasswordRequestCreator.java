/*
 * Rebuilds a SavePasswordRequest from a Parcel by reading tagged fields until the parcel position
 * reaches the end offset taken at the start. Id 1 becomes the SignInPassword and id 2 the session
 * id; any other id is passed to h0 and not stored.
 */
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SavePasswordRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    SignInPassword signInPassword = null;
    String sessionId = null;
    // Fields may arrive in any order, and a field missing from the parcel leaves its local null
    // when the constructor is called.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      int fieldId = SafeParcelReader.O(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.h0(parcel, header);
        } else {
          sessionId = SafeParcelReader.G(parcel, header);
        }
      } else {
        signInPassword = SafeParcelReader.C(parcel, header, SignInPassword.CREATOR);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new SavePasswordRequest(signInPassword, sessionId);
  }

  @Override
  public final Object[] newArray(int size) {
    return new SavePasswordRequest[size];
  }
}
