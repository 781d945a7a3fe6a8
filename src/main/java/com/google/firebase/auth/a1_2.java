/*
 * Runs as a task continuation: it casts the finished task's result to k_2, takes its g value, and
 * passes it to e0 on the FirebaseAuth instance obtained from the stored user's Z4 result.
 */
package com.google.firebase.auth;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class a1_2 implements Continuation {
  final FirebaseUser user;

  @Override
  public final Object then(Task task) throws Exception {
    k_2 tokenResult = (k_2) task.getResult();
    return FirebaseAuth.getInstance(this.user.Z4()).e0(null, Preconditions.k(tokenResult.g()));
  }


  a1_2(FirebaseUser user) {
    this.user = user;
  }
}
