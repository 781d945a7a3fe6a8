package com.google.android.gms.auth.api.credentials;

import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.p_2;

/**
 * Exposes the Credential held by a b_2 through f().
 */
public class a_2 extends p_2<b_2> {
    /**
     * Returns the credential of the wrapped result, or null if there is none.
     */
    @RecentlyNullable
    public Credential f() {
        return b().E();
    }

}
