/*
 * Handles a failed SafetyNet token request by logging the exception message under the tag s0_2.a.
 * It then passes the same auth, callbacks, activity and completion source to owner.e.
 */
package com.google.firebase.auth.internal;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

/**
 * A listener that is executed when the call to obtain the SafetyNet token fails.
 */
final class SafetyNetFailureListener implements com.google.android.gms.tasks.f_2 {

  SafetyNetFailureListener(
      s0_2 owner,
      FirebaseAuth auth,
      o0_2 callbacks,
      Activity activity,
      com.google.android.gms.tasks.l_2 completionSource) {
    this.owner = owner;
    this.auth = auth;
    this.callbacks = callbacks;
    this.activity = activity;
    this.completionSource = completionSource;
  }

  @Override
  public final void c(@c.i0_2 Exception e) {
    String tag = s0_2.a;
    // String.valueOf turns a null message into "null", so only an actually empty message takes the
    // bare-prefix branch.
    String message = String.valueOf(e.getMessage());
    Log.e(tag, message.length() != 0 ? "Problem retrieving SafetyNet Token: ".concat(message)
        : new String("Problem retrieving SafetyNet Token: "));
    this.owner.e(auth, callbacks, activity, completionSource);
  }

  /**
   * These are captured at construction so they can be forwarded once the failure arrives.
   */
  final s0_2 owner;
  final FirebaseAuth auth;
  final o0_2 callbacks;
  final Activity activity;
  final com.google.android.gms.tasks.l_2 completionSource;
}
