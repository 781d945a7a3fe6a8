/*
 * Three-argument callback that keeps the crop UI state and an l4_2 value. It forwards them, with
 * the s6_2 scope, the composer and the unboxed flags, to BitmapCropUIKt.cropLayoutContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.foundation.layout.s6_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function3;

public final class BitmapCropLayoutLambda implements Function3 {
    public final BitmapCropUiState uiState;
    public final l4_2 state;

    public BitmapCropLayoutLambda(BitmapCropUiState uiState, l4_2 state) {
        this.uiState = uiState;
        this.state = state;
    }

    /**
     * Each argument is cast on entry, so a scope of any other type fails with ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BitmapCropUIKt.cropLayoutContent(this.uiState, this.state, (s6_2) scope, (Composer) composer, ((Integer) changed).intValue());
    }
}
