/*
 * Rebuilds a SaveAccountLinkingTokenRequest from a Parcel by reading tagged fields until the
 * parcel position reaches the end offset taken at the start. Id 1 is a PendingIntent decoded with
 * its CREATOR, ids 2, 3 and 5 are strings, and id 4 is a list of strings. The five values reach
 * the constructor in id order, with the list fourth.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class j_2 implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    PendingIntent pendingIntent = null;
    String stringField2 = null;
    String stringField3 = null;
    // Locals follow id order, so the list sits between the strings of ids 3 and 5, matching the
    // constructor's parameter order.
    ArrayList<String> listField4 = null;
    String stringField5 = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      int fieldId = SafeParcelReader.O(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              if (fieldId != 5) {
                // Ids other than 1 to 5 go to h0, and a missing id leaves its local null.
                SafeParcelReader.h0(parcel, header);
              } else {
                stringField5 = SafeParcelReader.G(parcel, header);
              }
            } else {
              listField4 = SafeParcelReader.I(parcel, header);
            }
          } else {
            stringField3 = SafeParcelReader.G(parcel, header);
          }
        } else {
          stringField2 = SafeParcelReader.G(parcel, header);
        }
      } else {
        pendingIntent = SafeParcelReader.C(parcel, header, PendingIntent.CREATOR);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new SaveAccountLinkingTokenRequest(pendingIntent, stringField2, stringField3, listField4, stringField5);
  }

  @Override
  public final Object[] newArray(int size) {
    return new SaveAccountLinkingTokenRequest[size];
  }
}
