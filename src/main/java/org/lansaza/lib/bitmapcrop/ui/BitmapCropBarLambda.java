/*
 * Captures a view model, the yh value and two fixed integers. On each invoke it forwards them,
 * with the caller's composer and change flags, to BitmapCropUIKt.cropBarContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.material.yh;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class BitmapCropBarLambda implements Function2 {
    public final BitmapCropViewModel viewModel;
    public final yh materialState;
    public final int changed;
    public final int defaults;

    public BitmapCropBarLambda(BitmapCropViewModel viewModel, yh materialState, int changed, int defaults) {
        this.viewModel = viewModel;
        this.materialState = materialState;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * The captured changed and defaults stay fixed for the life of the instance, while
     * changedFlags comes fresh from each call. Both reach cropBarContent.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        return BitmapCropUIKt.cropBarContent(this.viewModel, this.materialState, this.changed, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
