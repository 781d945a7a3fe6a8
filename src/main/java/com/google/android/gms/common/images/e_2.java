/*
 * Wraps a URI so it can serve as a map key, with equality and hash taken only from that URI
 * through s_2.b and s_2.c.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

import annotations.Nullable2;

import com.google.android.gms.common.internal.s_2;

final class e_2 {
    public final Uri a;

    public e_2(final Uri uri) {
        this.a = uri;
    }

    @Override
    public final boolean equals(@Nullable2 final Object o) {
        return this == o || (o instanceof e_2 && s_2.b(((e_2) o).a, this.a));
    }

    @Override
    public final int hashCode() {
        return s_2.c(this.a);
    }
}
