package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.RecentlyNonNull;

import c.j0_2;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Client for sign-in operations.
 */
public interface c_2 extends com.google.android.gms.common.api.j_2<o_2> {

  /**
   * Reads the sign-in credential from the given result intent.
   */
  public @RecentlyNonNull SignInCredential c(@j0_2 Intent data) throws ApiException;

  /**
   * The task has no result value, so callers can only see whether it completed or failed.
   */
  public @RecentlyNonNull Task<Void> k();

  /**
   * Returns a pending intent that starts the sign-in flow for the given request.
   */
  public @RecentlyNonNull Task<PendingIntent> a(@RecentlyNonNull GetSignInIntentRequest request);

  /**
   * Attempts to get a sign-in result with the request options.
   */
  public @RecentlyNonNull Task<BeginSignInResult> l(@RecentlyNonNull BeginSignInRequest request);
}
