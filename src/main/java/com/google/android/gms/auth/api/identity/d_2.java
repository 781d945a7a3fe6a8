/*
 * Rebuilds a BeginSignInRequest from a Parcel by reading tagged fields until the parcel position
 * reaches the end offset taken at the start. It dispatches on each field id and passes the four
 * collected values to the constructor in id order. Ids 1 and 2 are nested option objects decoded
 * with their own CREATOR fields, id 3 is a string and id 4 a boolean. Other ids go to h0 and are
 * not kept.
 */
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class d_2 implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    BeginSignInRequest.PasswordRequestOptions passwordRequestOptions = null;
    BeginSignInRequest.GoogleIdTokenRequestOptions googleIdTokenRequestOptions = null;
    String stringField3 = null;
    // A boolean absent from the parcel stays false, and the option objects and the string stay
    // null.
    boolean booleanField4 = false;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      int fieldId = SafeParcelReader.O(header);
      // Nested id tests act as a switch, and a field that appears twice overwrites the earlier
      // value.
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              SafeParcelReader.h0(parcel, header);
            } else {
              booleanField4 = SafeParcelReader.P(parcel, header);
            }
          } else {
            stringField3 = SafeParcelReader.G(parcel, header);
          }
        } else {
          googleIdTokenRequestOptions = SafeParcelReader.C(
              parcel, header, BeginSignInRequest.GoogleIdTokenRequestOptions.CREATOR);
        }
      } else {
        passwordRequestOptions = SafeParcelReader.C(
          parcel, header, BeginSignInRequest.PasswordRequestOptions.CREATOR);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new BeginSignInRequest(
      passwordRequestOptions, googleIdTokenRequestOptions, stringField3, booleanField4);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BeginSignInRequest[size];
  }
}
