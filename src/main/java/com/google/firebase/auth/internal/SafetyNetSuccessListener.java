package com.google.firebase.auth.internal;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * A listener that is executed when the call to obtain the SafetyNet token concludes successfully.
 */
final class SafetyNetSuccessListener implements com.google.android.gms.tasks.g_2 {
  /**
   * Create a new SafetyNetSuccessListener to intercept the callback for the SafetyNet token
   * retrieval call.
   */
  SafetyNetSuccessListener(
      s0_2 owner,
      com.google.android.gms.tasks.l_2 completionSource,
      FirebaseAuth auth,
      o0_2 callbacks,
      Activity activity) {
    this.owner = owner;
    this.completionSource = completionSource;
    this.auth = auth;
    this.callbacks = callbacks;
    this.activity = activity;
  }

  @Override
  public final void onSuccess(Object result) {
    com.google.android.gms.safetynet.d_2.a_2 response =
        (com.google.android.gms.safetynet.d_2.a_2) result;
    // Only a response accepted by h0_2.a completes the task here, with its f() value; any other
    // goes to owner.e, as SafetyNetFailureListener does on error.
    if (h0_2.a(response)) {
      completionSource.c(new r0_2(response.f(), null));
    } else {
      owner.e(auth, callbacks, activity, completionSource);
    }
  }

  final s0_2 owner;
  final com.google.android.gms.tasks.l_2 completionSource;
  final FirebaseAuth auth;
  final o0_2 callbacks;
  final Activity activity;
}
