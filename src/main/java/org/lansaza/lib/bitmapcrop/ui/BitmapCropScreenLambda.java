/*
 * Bundles everything cropScreenContent needs: a d0_2 modifier, three no-argument actions, an event
 * callback and two fixed integers. This lets them be handed around as a single two-argument
 * composable callback.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BitmapCropScreenLambda implements Function2 {
    public final androidx.compose.ui.d0_2 modifier;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function1 onEvent;
    public final int changed;
    public final int defaults;

    public BitmapCropScreenLambda(androidx.compose.ui.d0_2 modifier, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function1 onEvent, int changed, int defaults) {
        this.modifier = modifier;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.onEvent = onEvent;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fields are forwarded in constructor order, and the three actions are kept distinct. Swapping
     * firstAction and secondAction here would change which callback each slot of cropScreenContent
     * receives. The per-call flags are unboxed and passed last.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        return BitmapCropUIKt.cropScreenContent(this.modifier, this.firstAction, this.secondAction, this.thirdAction, this.onEvent, this.changed, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
