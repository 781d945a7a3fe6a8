package com.google.android.gms.auth.api.credentials;

import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.q_2;

/**
 * Carries at most one Credential, read through E(). a_2.f() forwards to it.
 */
public interface b_2 extends q_2 {

    /**
     * Gets the retrieved {@link Credential}, or {@code null}.
     */
    @RecentlyNullable
    Credential E();

}
