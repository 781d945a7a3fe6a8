/*
 * Long-valued callback bound to a view model: invoke unboxes its argument and passes it with the
 * view model to BitmapCropUIKt.onLongValue.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function1;

public final class LongValueLambda implements Function1 {
    public final BitmapCropViewModel viewModel;

    public LongValueLambda(BitmapCropViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        return BitmapCropUIKt.onLongValue(this.viewModel, ((Long) value).longValue());
    }
}
