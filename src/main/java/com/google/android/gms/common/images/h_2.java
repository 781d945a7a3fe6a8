/*
 * Base for image targets: it holds the URI key and an optional placeholder resource id, and turns
 * load outcomes into calls to the subclass's a(drawable, skipFade, isPlaceholder, isLoaded). b
 * wraps a loaded bitmap in a BitmapDrawable and sends it with isLoaded true; c sends the
 * placeholder with isLoaded false.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import annotations.Nullable2;

import com.google.android.gms.common.internal.d_2;
import com.google.android.gms.internal.base.k_2;

public abstract class h_2 {
    protected int b;
    final e_2 a;

    public h_2(final Uri uri, final int drawableResId) {
        this.b = 0;
        this.a = new e_2(uri);
        this.b = drawableResId;
    }

    protected abstract void a(@Nullable2 Drawable drawable, boolean skipFade, boolean isPlaceholder, boolean isLoaded);

    final void b(final Context context, final Bitmap bitmap, final boolean skipFade) {
        d_2.c(bitmap);
        // The skipFade argument is not forwarded; a loaded bitmap always reaches a with skipFade
        // false, isPlaceholder false and isLoaded true.
        this.a(new BitmapDrawable(context.getResources(), bitmap), false, false, true);
    }

    final void c(final Context context, final k_2 options, final boolean skipFade) {
        Drawable drawable = null;
        // Resource id 0 means no placeholder, so a receives null; for an f_2 that clears the
        // view's image.
        if (this.b != 0) {
            drawable = context.getResources().getDrawable(this.b);
        }
        this.a(drawable, skipFade, false, false);
    }
}
