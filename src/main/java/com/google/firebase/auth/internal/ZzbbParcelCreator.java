/*
 * Rebuilds a zzbb from a SafeParcel-format parcel by walking each field header up to the object's
 * end position. Only field 1, a typed list of PhoneMultiFactorInfo, is kept, and every other id is
 * skipped.
 */
package com.google.firebase.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;

public final class ZzbbParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // If field 1 never appears, zzbb is built with a null list.
    ArrayList list = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      if (SafeParcelReader.O(header) != 1) {
        SafeParcelReader.h0(parcel, header);
      } else {
        list = SafeParcelReader.L(parcel, header, PhoneMultiFactorInfo.CREATOR);
      }
    }
    // N is called with the end position after the loop and before the object is built.
    SafeParcelReader.N(parcel, end);
    return new zzbb(list);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzbb[i];
  }
}
