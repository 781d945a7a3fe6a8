package com.google.firebase.auth.internal;

/**
 * Utils class for internal use in Firebase Auth module.
 */
public final class FirebaseAuthInternalUtils {
  // Prevent instantiation.
  private FirebaseAuthInternalUtils() {
  }
}
