/*
 * Two-argument composable callback holding one fixed integer; invoke passes it, the composer and
 * the per-call unboxed flags to BitmapCropUIKt.intContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntContentLambda implements Function2 {
    public final int changed;

    public IntContentLambda(int changed) {
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        return BitmapCropUIKt.intContent(this.changed, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
