/*
 * No-argument wrapper that hands its stored action to BitmapCropUIKt.invokeWithResult on each call
 * and returns that result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;

public final class NestedResultLambda implements Function0 {
    public final Function0 action;

    public NestedResultLambda(Function0 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.invokeWithResult(this.action);
    }
}
