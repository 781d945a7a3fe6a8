/*
 * Rebuilds a GetSignInIntentRequest from a Parcel by reading tagged fields until the parcel
 * position reaches the end offset taken at the start. Field ids 1 to 4 are all strings, read with
 * G and handed to the constructor in id order, and any other id goes to h0.
 */
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class g_2 implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // Each string stays null unless its id appears, and arrival order does not matter because each
    // id maps to one local.
    String stringField1 = null;
    String stringField2 = null;
    String stringField3 = null;
    String stringField4 = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      int fieldId = SafeParcelReader.O(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              SafeParcelReader.h0(parcel, header);
            } else {
              stringField4 = SafeParcelReader.G(parcel, header);
            }
          } else {
            stringField3 = SafeParcelReader.G(parcel, header);
          }
        } else {
          stringField2 = SafeParcelReader.G(parcel, header);
        }
      } else {
        stringField1 = SafeParcelReader.G(parcel, header);
      }
    }
    // N receives the end offset only after the loop, once every field up to that offset has been
    // handled.
    SafeParcelReader.N(parcel, end);
    return new GetSignInIntentRequest(stringField1, stringField2, stringField3, stringField4);
  }

  @Override
  public final Object[] newArray(int size) {
    return new GetSignInIntentRequest[size];
  }
}
