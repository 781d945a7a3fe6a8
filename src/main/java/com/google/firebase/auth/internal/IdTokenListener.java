package com.google.firebase.auth.internal;

/**
 * Interface for notifying when Firebase ID token changes.
 */
@a3.a_2
public interface IdTokenListener {

  /**
   * Receives the provider whose Firebase ID token has changed.
   */
  @a3.a_2
  void onIdTokenChanged(@c.i0_2 o4.c_2 tokenProvider);
}
