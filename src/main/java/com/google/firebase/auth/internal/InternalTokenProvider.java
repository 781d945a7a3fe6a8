/*
 * Declares a provider that fetches a token result asynchronously, optionally forcing a refresh,
 * and that lets callers add and remove token-change listeners.
 */
package com.google.firebase.auth.internal;

/**
 * Interface for the Firebase Auth token provider.
 */
@a3.a_2
public interface InternalTokenProvider extends o4.b_2 {

  @a3.a_2
  @c.i0_2
  @Override
  com.google.android.gms.tasks.k_2<com.google.firebase.auth.k_2> a(boolean forceRefresh);

  @c.j0_2
  @Override
  String b();

  @a3.a_2
  @x3.a_2
  void addIdTokenListener(@c.i0_2 IdTokenListener listener);

  @a3.a_2
  void removeIdTokenListener(@c.i0_2 IdTokenListener listener);
}
