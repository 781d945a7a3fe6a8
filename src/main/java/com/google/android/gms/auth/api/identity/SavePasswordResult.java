/*
 * Wraps a single PendingIntent as the result of saving a password and carries it across a Parcel
 * under field id 1, which SavePasswordResultCreator reads back. equals and hashCode depend on that
 * intent alone.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import c.j0_2;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Result of saving a password.
 */
@SafeParcelable.a_2(creator = "SavePasswordResultCreator")
public class SavePasswordResult extends AbstractSafeParcelable {

  public static final @RecentlyNonNull
  Parcelable.Creator<SavePasswordResult> CREATOR = new SavePasswordResultCreator();

  /**
   * Id 1 must agree with writeToParcel and with the creator that reads the result back.
   */
  @SafeParcelable.c_2(id = 1, getter = "getPendingIntent")
  private final PendingIntent pendingIntent;

  @SafeParcelable.b_2
  public SavePasswordResult(@RecentlyNonNull @SafeParcelable.e_2(id = 1) PendingIntent pendingIntent) {
    // The intent goes through Preconditions.k before being stored, and no setter exists, so the
    // value stays fixed for the object's life.
    this.pendingIntent = Preconditions.k(pendingIntent);
  }

  @Override
  public boolean equals(@j0_2 Object o) {
    if (!(o instanceof SavePasswordResult)) {
      return false;
    }

    SavePasswordResult that = (SavePasswordResult) o;
    return Objects.b(this.pendingIntent, that.pendingIntent);
  }

  @Override
  public int hashCode() {
    return Objects.c(this.pendingIntent);
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int i = c3.a_2.a(dest);
    // The value i from c3.a_2.a is passed back to c3.a_2.b after this field, so any added field
    // must be written between those two calls.
    c3.a_2.S(dest, 1, this.getPendingIntent(), flags, false);
    c3.a_2.b(dest, i);
  }

  public @RecentlyNonNull
  PendingIntent getPendingIntent() {
    return pendingIntent;
  }
}
