/*
 * No-argument callback pairing an l4_2 value with an event callback; invoke forwards them to
 * BitmapCropUIKt.sendStateAction, state first, and returns its result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateAwareLambda implements Function0 {
    public final l4_2 state;
    public final Function1 onEvent;

    public StateAwareLambda(l4_2 state, Function1 onEvent) {
        this.state = state;
        this.onEvent = onEvent;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.sendStateAction(this.state, this.onEvent);
    }
}
