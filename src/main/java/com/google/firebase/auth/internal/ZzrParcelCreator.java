/*
 * Rebuilds a zzr from a SafeParcel-format parcel holding three nested objects. Field 1 is a zzx,
 * field 2 a zzp and field 3 a zze, each decoded through that class's CREATOR, and any other field
 * id is skipped.
 */
package com.google.firebase.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.zze;

public final class ZzrParcelCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.i0(parcel);
    // Each nested object stays null if its field is missing, and zzr receives it as null.
    zzx zzxInstance = null;
    zzp zzpInstance = null;
    zze zzeInstance = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.X(parcel);
      int fieldId = SafeParcelReader.O(header);
      if (fieldId == 1) {
        zzxInstance = SafeParcelReader.C(parcel, header, zzx.CREATOR);
      } else if (fieldId == 2) {
        zzpInstance = SafeParcelReader.C(parcel, header, zzp.CREATOR);
      } else if (fieldId != 3) {
        // Skipping unknown ids with h0 moves the position past that field, so the loop keeps
        // advancing toward end.
        SafeParcelReader.h0(parcel, header);
      } else {
        zzeInstance = SafeParcelReader.C(parcel, header, zze.CREATOR);
      }
    }
    SafeParcelReader.N(parcel, end);
    return new zzr(zzxInstance, zzpInstance, zzeInstance);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzr[i];
  }
}
