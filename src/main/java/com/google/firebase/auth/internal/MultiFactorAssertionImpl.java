/*
 * Pairs a factor id key, stored in the inherited field a, with a multi-factor info. Both
 * constructor arguments pass through Preconditions checks before being stored.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.MultiFactorInfo;

public final class MultiFactorAssertionImpl extends com.google.firebase.auth.c_2 {

  private final MultiFactorInfo multiFactorInfo;

  public MultiFactorAssertionImpl(String factorIdKey, MultiFactorInfo info) {
    this.a = Preconditions.g(factorIdKey);
    this.multiFactorInfo = Preconditions.k(info);
  }

  @Override
  public final MultiFactorInfo b() {
    return multiFactorInfo;
  }
}
