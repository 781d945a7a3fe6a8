/*
 * Adapts a captured Bitmap into a two-argument composable callback that forwards to
 * BitmapCropUIKt.bitmapContent with the composer and the unboxed change flags.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class BitmapContentLambda implements Function2 {
    public final Bitmap bitmap;

    public BitmapContentLambda(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A null or non-Integer second argument fails while unboxing, before bitmapContent is reached.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return BitmapCropUIKt.bitmapContent(this.bitmap, (Composer) composer, ((Integer) changed).intValue());
    }
}
