/*
 * Wraps a raw token string in a result together with claims parsed from it by b0_2.b. A parse
 * failure is logged, not thrown, so callers always get a result.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzll;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory methods for creating {@link com.google.firebase.auth.k_2} instance.
 */
public final class GetTokenResultFactory {

  private static final com.google.android.gms.common.logging.a_2 logger =
      new com.google.android.gms.common.logging.a_2("GetTokenResultFactory");

  /**
   * Creates a {@link com.google.firebase.auth.k_2} instance from token string.
   */
  public static com.google.firebase.auth.k_2 createTokenResult(String token) {
    Map<String, Object> claims;
    try {
      claims = b0_2.b(token);
    } catch (zzll e) {
      logger.c("Error parsing token claims", e);
      // The token is still kept, paired with an empty map, so the result never holds null claims.
      claims = new HashMap<>();
    }
    return new com.google.firebase.auth.k_2(token, claims);
  }
}
