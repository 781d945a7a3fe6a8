/*
 * Adapts a Boolean callback: each invoke unboxes its argument and passes it, with the captured
 * l4_2 value, to BitmapCropUIKt.setFlipMode, returning that result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;

public final class BooleanStateLambda implements Function1 {
    public final l4_2 state;

    public BooleanStateLambda(l4_2 state) {
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return BitmapCropUIKt.setFlipMode(this.state, ((Boolean) value).booleanValue());
    }
}
