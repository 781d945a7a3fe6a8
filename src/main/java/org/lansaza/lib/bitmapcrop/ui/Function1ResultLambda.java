/*
 * No-argument wrapper over an event callback; invoke passes the stored onEvent to
 * BitmapCropUIKt.invokeResultCallback and returns its result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Function1ResultLambda implements Function0 {
    public final Function1 onEvent;

    public Function1ResultLambda(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.invokeResultCallback(this.onEvent);
    }
}
