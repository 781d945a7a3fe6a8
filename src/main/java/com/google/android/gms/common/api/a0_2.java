/*
 * Pending result fixed to a result supplied at construction.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.internal.BasePendingResult;

final class a0_2<R extends q_2> extends BasePendingResult<R> {

    private final R r;

    public a0_2(i_2 googleApiClient, R r) {
        super(googleApiClient);
        this.r = r;
    }

    @Override // com.google.android.gms.common.api.internal.BasePendingResult
    protected final R k(Status status) {
        return this.r;
    }
}
