/*
 * Captures the crop UI state, the yh value, an event callback and two fixed integers. On each
 * invoke it forwards them, plus the call's composer and unboxed change flags, to
 * BitmapCropUIKt.cropControlsContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BitmapCropControlsLambda implements Function2 {
    public final BitmapCropUiState uiState;
    public final yh materialState;
    public final Function1 onEvent;
    public final int changed;
    public final int defaults;

    public BitmapCropControlsLambda(BitmapCropUiState uiState, yh materialState, Function1 onEvent, int changed, int defaults) {
        this.uiState = uiState;
        this.materialState = materialState;
        this.onEvent = onEvent;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Argument order matters here: the captured changed and defaults come before the composer, and
     * the per-call flags come last.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        return BitmapCropUIKt.cropControlsContent(this.uiState, this.materialState, this.onEvent, this.changed, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
