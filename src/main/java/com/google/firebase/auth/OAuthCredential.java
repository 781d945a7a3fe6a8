/*
 * Abstract credential subtype adding three accessors, each of which may return a null string.
 */
package com.google.firebase.auth;

import annotations.Nullable2;

public abstract class OAuthCredential extends AuthCredential{
  @Nullable2
  public abstract String I2();

  @Nullable2
  public abstract String i2();

  @Nullable2
  public abstract String z2();
}
