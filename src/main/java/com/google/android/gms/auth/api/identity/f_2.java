package com.google.android.gms.auth.api.identity;

import c.j0_2;

import com.google.android.gms.common.internal.Objects;

/**
 * Options for the credential saving client; it holds no values.
 */
public final class f_2 implements com.google.android.gms.common.api.a_2.d_2.f_2 {
  public static final int a = 0;

  @Override
  public final boolean equals(@j0_2 Object o) {
    // Every f_2 equals every other, which matches the class-based hash below.
    return o instanceof f_2;
  }

  @Override
  public final int hashCode() {
    return Objects.c(f_2.class);
  }
}
