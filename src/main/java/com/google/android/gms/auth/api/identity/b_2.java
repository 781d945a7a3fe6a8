package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.auth_api.v_2;

/**
 * Factory for the credential saving and sign-in clients.
 */
public final class b_2 {
  /**
   * This class has only static factories and no instances.
   */
  private b_2() {}

  /**
   * Returns a client to perform credential save operations.
   *
   * @return the client, bound to the given Activity
   */
  public static @RecentlyNonNull a_2 a(@RecentlyNonNull Activity activity) {
    // Both save factories pair n_2 with a new f_2. Because every f_2 equals every other, clients
    // built here carry equal options.
    return new com.google.android.gms.internal.auth_api.n_2(
      Preconditions.k(activity), new f_2());
  }

  /**
   * Returns a client to perform credential save operations.
   *
   * @return the client, bound to the given Context
   */
  public static @RecentlyNonNull a_2 b(@RecentlyNonNull Context context) {
    return new com.google.android.gms.internal.auth_api.n_2(Preconditions.k(context), new f_2());
  }

  /**
   * Returns a client to perform sign-in operations.
   *
   * @return the client, bound to the given Activity
   */
  public static @RecentlyNonNull c_2 c(@RecentlyNonNull Activity activity) {
    // The sign-in factories follow the save ones and pair v_2 with a new o_2.
    return new v_2(Preconditions.k(activity), new o_2());
  }

  /**
   * Returns a client to perform sign-in operations.
   *
   * @return the client, bound to the given Context
   */
  public static @RecentlyNonNull c_2 d(@RecentlyNonNull Context context) {
    return new v_2(Preconditions.k(context), new o_2());
  }
}
