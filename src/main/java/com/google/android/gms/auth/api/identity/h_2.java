/*
 * Rebuilds the GoogleIdTokenRequestOptions nested in BeginSignInRequest from a Parcel by reading
 * tagged fields until the parcel position reaches the end offset taken at the start, switching on
 * the field id. Ids 1 and 4 are booleans, ids 2, 3 and 5 are strings, and id 6 is a list of
 * strings read with I. The six values go to the constructor in id order.
 */
package com.google.android.gms.auth.api.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class h_2 implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // Absent booleans default to false, and absent strings and the list to null, so an empty
    // parcel builds options with all of them unset.
    boolean booleanField1 = false;
    String stringField2 = null;
    String stringField3 = null;
    boolean booleanField4 = false;
    String stringField5 = null;
    ArrayList<String> listField6 = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      switch (SafeParcelReader.O(header)) {
        case 1:
          booleanField1 = SafeParcelReader.P(parcel, header);
          break;
        case 2:
          stringField2 = SafeParcelReader.G(parcel, header);
          break;
        case 3:
          stringField3 = SafeParcelReader.G(parcel, header);
          break;
        case 4:
          booleanField4 = SafeParcelReader.P(parcel, header);
          break;
        case 5:
          stringField5 = SafeParcelReader.G(parcel, header);
          break;
        case 6:
          listField6 = SafeParcelReader.I(parcel, header);
          break;
        // Ids outside 1 to 6 are handed to h0 and change no local.
        default:
          SafeParcelReader.h0(parcel, header);
          break;
      }
    }
    SafeParcelReader.N(parcel, end);
    return new BeginSignInRequest.GoogleIdTokenRequestOptions(
      booleanField1, stringField2, stringField3, booleanField4, stringField5, listField6);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BeginSignInRequest.GoogleIdTokenRequestOptions[size];
  }
}
