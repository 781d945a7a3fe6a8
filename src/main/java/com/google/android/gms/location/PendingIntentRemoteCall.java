/*
 * Wraps a PendingIntent as a v_2 call. Method a casts its two untyped arguments to z_2 and l_2,
 * then passes the stored intent plus an i0_2 built around the l_2 to y0.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.v_2;
import com.google.android.gms.internal.location.z_2;
import com.google.android.gms.tasks.l_2;

final class PendingIntentRemoteCall implements v_2 {
  private final PendingIntent pendingIntent;

  @Override
  public final void a(Object clientObject, Object sourceObject) throws RemoteException {
    PendingIntent pendingIntent = this.pendingIntent;
    // Arguments of other types raise ClassCastException before y0 is reached.
    z_2 client = (z_2) clientObject;
    l_2 taskCompletionSource = (l_2) sourceObject;
    client.y0(pendingIntent, new i0_2(taskCompletionSource));
  }

  PendingIntentRemoteCall(PendingIntent pendingIntent) {
    this.pendingIntent = pendingIntent;
  }
}
