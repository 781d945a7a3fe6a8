/*
 * Rebuilds a zzp from a SafeParcel-format parcel. It reads field 1 and field 2 as strings and
 * field 3 as a boolean, and skips any other field id.
 */
package com.google.firebase.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ZzpParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // A field that is absent keeps its default, so a parcel holding only field 3 gives zzp(null,
    // null, flag).
    String firstValue = null;
    String secondValue = null;
    boolean flag = false;
    // Fields may come in any order. If an id repeats, the later value overwrites the earlier one.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      int fieldId = SafeParcelReader.O(header);
      if (fieldId == 1) {
        firstValue = SafeParcelReader.G(parcel, header);
      } else if (fieldId == 2) {
        secondValue = SafeParcelReader.G(parcel, header);
      } else if (fieldId != 3) {
        SafeParcelReader.h0(parcel, header);
      } else {
        flag = SafeParcelReader.P(parcel, header);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new zzp(firstValue, secondValue, flag);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzp[i];
  }
}
