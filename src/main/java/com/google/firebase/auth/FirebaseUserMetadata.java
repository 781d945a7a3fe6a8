/*
 * Declares a parcelable interface whose implementations supply two long values.
 */
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public abstract interface FirebaseUserMetadata extends SafeParcelable{
  public abstract long Z0();

  public abstract long o0();
}
