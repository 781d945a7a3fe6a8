/*
 * No-argument wrapper around an event callback; invoke hands the stored onEvent to
 * BitmapCropUIKt.invokeCallback and returns whatever that returns.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallbackResultLambda implements Function0 {
    public final Function1 onEvent;

    public CallbackResultLambda(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.invokeCallback(this.onEvent);
    }
}
