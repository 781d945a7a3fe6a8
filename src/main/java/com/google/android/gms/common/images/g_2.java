/*
 * An image target that passes results to an ImageManager.a_2 listener instead of a view, holding
 * the listener through a weak reference. a() ignores placeholder results and forwards the URI,
 * drawable and loaded flag while the listener is still reachable. Equality needs both listeners
 * reachable and equal plus equal URI keys, and hashing uses only the key, so equal targets share a
 * hash.
 */
package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import annotations.Nullable2;

import com.google.android.gms.common.internal.d_2;
import com.google.android.gms.common.internal.s_2;

import java.lang.ref.WeakReference;

public final class g_2 extends h_2 {

    private final WeakReference c;

    public g_2(final ImageManager.a_2 listener, final Uri uri) {
        super(uri, 0);
        d_2.c(listener);
        this.c = new WeakReference(listener);
    }

    @Override
    protected final void a(@Nullable2 final Drawable drawable, final boolean skipFade, final boolean isPlaceholder, final boolean isLoaded) {
        if (!isPlaceholder) {
            final ImageManager.a_2 listener = (ImageManager.a_2) this.c.get();
            if (listener != null) {
                // this.a.a is the URI inside the target's e_2 key, so the listener learns which
                // request the result belongs to.
                listener.a(this.a.a, drawable, isLoaded);
            }
        }
    }

    @Override
    public final boolean equals(@Nullable2 final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof g_2)) {
            return false;
        }
        final g_2 other = (g_2) o;
        final ImageManager.a_2 listener = (ImageManager.a_2) this.c.get();
        final ImageManager.a_2 otherListener = (ImageManager.a_2) other.c.get();
        return otherListener != null && listener != null && s_2.b(otherListener, listener) && s_2.b(other.a, this.a);
    }

    @Override
    public final int hashCode() {
        return s_2.c(this.a);
    }
}
