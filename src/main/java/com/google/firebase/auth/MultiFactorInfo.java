/*
 * Abstract parcelable base declaring a key constant and five accessors: two non-null strings, a
 * long, a nullable string and a nullable JSONObject.
 */
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import androidx.annotation.NonNull;
import annotations.Nullable2;
import org.json.JSONObject;

public abstract class MultiFactorInfo extends AbstractSafeParcelable{
  @NonNull
  public static final String FACTOR_ID_KEY = "factorIdKey";

  @NonNull
  public abstract String V1();

  public abstract long U1();

  @Nullable2
  public abstract String f0();

  @NonNull
  public abstract String b();

  @Nullable2
  public abstract JSONObject c2();
}
