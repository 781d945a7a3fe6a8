/*
 * Abstract parcelable base exposing a FirebaseAuth instance, a list of MultiFactorInfo, a
 * MultiFactorSession, and i2, which takes an o_2 and returns a Task yielding an AuthResult.
 */
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;
import java.util.List;

public abstract class MultiFactorResolver extends AbstractSafeParcelable{
  @NonNull
  public abstract FirebaseAuth U1();

  @NonNull
  public abstract List<MultiFactorInfo> V1();

  @NonNull
  public abstract MultiFactorSession c2();

  @NonNull
  public abstract Task<AuthResult> i2(@NonNull o_2 assertion);
}
