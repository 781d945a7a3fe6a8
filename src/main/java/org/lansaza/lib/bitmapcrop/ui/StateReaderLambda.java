/*
 * No-argument wrapper around an l4_2 value; each invoke passes it to BitmapCropUIKt.rotateCropMode
 * and returns that result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function0;

public final class StateReaderLambda implements Function0 {
    public final l4_2 state;

    public StateReaderLambda(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.rotateCropMode(this.state);
    }
}
