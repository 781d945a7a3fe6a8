/*
 * Turns a view model into an event callback. Each invoke casts its argument to BitmapCropEvent2
 * and passes both to BitmapCropUIKt.onCropEvent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function1;

public final class BitmapCropEventLambda implements Function1 {
    public final BitmapCropViewModel viewModel;

    public BitmapCropEventLambda(BitmapCropViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object event) {
        return BitmapCropUIKt.onCropEvent(this.viewModel, (BitmapCropEvent2) event);
    }
}
