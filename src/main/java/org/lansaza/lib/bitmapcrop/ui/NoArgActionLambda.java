/*
 * No-argument wrapper whose invoke passes the stored action to BitmapCropUIKt.invokeNoArgAction
 * and returns what it gives back.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;

public final class NoArgActionLambda implements Function0 {
    public final Function0 action;

    public NoArgActionLambda(Function0 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.invokeNoArgAction(this.action);
    }
}
