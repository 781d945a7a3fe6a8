/*
 * Stateless two-argument callback wrapped by BitmapCropUiComposables; invoke casts the composer,
 * unboxes the flags and calls BitmapCropUiComposables.content.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletonsLambda implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return BitmapCropUiComposables.content((Composer) composer, ((Integer) changed).intValue());
    }
}
