package com.google.android.gms.auth.api.identity;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.tasks.Task;

/**
 * Client for performing operations related to saving.
 */
public interface a_2 extends com.google.android.gms.common.api.j_2<f_2> {

  /**
   * Saves a password credential.
   *
   * @param savePasswordRequest the request configuring this operation
   */
  public @RecentlyNonNull Task<SavePasswordResult> h(@RecentlyNonNull SavePasswordRequest savePasswordRequest);

  /**
   * Saves an account linking token.
   *
   * @param saveAccountLinkingTokenRequest the request configuring this operation
   */
  public @RecentlyNonNull Task<SaveAccountLinkingTokenResult> i(@RecentlyNonNull SaveAccountLinkingTokenRequest saveAccountLinkingTokenRequest);
}
