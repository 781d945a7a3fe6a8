/*
 * Stateless event callback that casts its argument to BitmapCropEvent2 and passes it to
 * BitmapCropUIKt.ignoreEvent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function1;

public final class ModuleEventLambda implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object event) {
        return BitmapCropUIKt.ignoreEvent((BitmapCropEvent2) event);
    }
}
