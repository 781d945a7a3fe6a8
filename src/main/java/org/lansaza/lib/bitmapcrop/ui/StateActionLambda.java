/*
 * Two-argument composable callback holding an event callback and an l4_2 value. On invoke it
 * forwards both, in that order, with the composer and unboxed change flags to
 * BitmapCropUIKt.stateActionContent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateActionLambda implements Function2 {
    public final Function1 onEvent;
    public final l4_2 state;

    public StateActionLambda(Function1 onEvent, l4_2 state) {
        this.onEvent = onEvent;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        return BitmapCropUIKt.stateActionContent(this.onEvent, this.state, (Composer) composer, ((Integer) changed).intValue());
    }
}
