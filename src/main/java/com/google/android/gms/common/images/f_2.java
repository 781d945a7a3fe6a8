/*
 * An image target that shows load results in an ImageView held through a weak reference, so a
 * pending load does not keep the view reachable. One constructor pairs the view with a resource id
 * and Uri.EMPTY, and the other pairs it with a real URI and resource id 0. a() can wrap the
 * incoming drawable in an i_2 together with whatever the view currently shows, set it on the view,
 * and then call c(250) on the wrapper.
 */
package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import annotations.Nullable2;

import com.google.android.gms.common.internal.d_2;
import com.google.android.gms.common.internal.s_2;
import com.google.android.gms.internal.base.j_2;

import java.lang.ref.WeakReference;

public final class f_2 extends h_2 {

    /**
     * Once the view is collected, a() does nothing and equals is false against every other target.
     */
    private final WeakReference c;

    public f_2(final ImageView imageView, final int drawableResId) {
        super(Uri.EMPTY, drawableResId);
        d_2.c(imageView);
        this.c = new WeakReference(imageView);
    }

    public f_2(final ImageView imageView, final Uri uri) {
        super(uri, 0);
        d_2.c(imageView);
        this.c = new WeakReference(imageView);
    }

    @Override
    public final boolean equals(@Nullable2 final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof f_2)) {
            return false;
        }
        final f_2 other = (f_2) o;
        final ImageView imageView = (ImageView) this.c.get();
        final ImageView otherView = (ImageView) other.c.get();
        // Two distinct targets are equal only while both views are still reachable; the URI is not
        // compared.
        return otherView != null && imageView != null && s_2.b(otherView, imageView);
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with an equals that depends on views which can vanish,
        // at the cost of every f_2 sharing one hash bucket.
        return 0;
    }

    @Override
    protected final void a(@Nullable2 Drawable drawable,
                           final boolean skipFade,
                           final boolean isPlaceholder,
                           final boolean isLoaded) {
        final ImageView imageView = (ImageView) this.c.get();
        if (imageView != null) {
            // Set only for a result that is neither placeholder nor loaded, as when h_2.c sends
            // the placeholder after a failed load.
            final int intermediate = (!isPlaceholder && !isLoaded) ? 1 : 0;
            if (intermediate != 0 && (imageView instanceof j_2)) {
                throw null;
            }
            // cross-fade from the drawable currently shown unless suppressed
            final int crossFade = (!isPlaceholder && !skipFade) ? 1 : 0;
            if (crossFade != 0) {
                final Drawable current = imageView.getDrawable();
                Drawable previous = null;
                // When the view already shows an i_2, the drawable from its b() becomes the
                // starting image instead of the wrapper itself.
                if (current != null) {
                    if (current instanceof com.google.android.gms.internal.base.i_2) {
                        previous = ((com.google.android.gms.internal.base.i_2) current).b();
                    } else {
                        previous = current;
                    }
                }
                drawable = new com.google.android.gms.internal.base.i_2(previous, drawable);
            }
            imageView.setImageDrawable(drawable);
            if (imageView instanceof j_2) {
                throw null;
            }
            // The cast holds because crossFade being 1 means the drawable was replaced by a new
            // i_2 above.
            if (drawable != null && crossFade != 0) {
                ((com.google.android.gms.internal.base.i_2) drawable).c(250);
            }
        }
    }
}
