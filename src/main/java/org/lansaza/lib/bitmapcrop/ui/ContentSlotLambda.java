/*
 * No-argument wrapper that passes its stored action to BitmapCropUIKt.rotateCropImage on each
 * invoke and returns that call's result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;

public final class ContentSlotLambda implements Function0 {
    public final Function0 action;

    public ContentSlotLambda(Function0 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BitmapCropUIKt.rotateCropImage(this.action);
    }
}
