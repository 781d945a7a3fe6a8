/*
 * Wraps an event callback as a no-argument function; each invoke passes the stored onEvent to
 * BitmapCropUIKt.sendCropAction and returns its result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionLambda implements Function0 {
    public final Function1 onEvent;

    public ActionLambda(Function1 onEvent) {
        this.onEvent = onEvent;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.sendCropAction(this.onEvent);
    }
}
